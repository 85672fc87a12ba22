/*
 * Deterministic mixing routines that turn strings, arrays, maps and single ints into hashes,
 * bucket counts, split pieces, scaled or sorted copies, derived long sequences and matching
 * indices. Each method keeps its own local state words, mostly mix, h and k. It seeds them from
 * the field seed, a fixed start value and sometimes a key, salt, count or target argument, updates
 * them once per input item and builds its outputs from the current state. Arrays are read up to 32
 * elements and strings up to 64 characters, map copies visit every entry, and null arrays, strings
 * and maps are treated as empty. No method writes a field, so a call's result depends only on its
 * arguments and the seed at call time.
 */
package app.hash8;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hashing20.ArrayHasher;

/**
 * HashMixer5 : opérations déterministes de hachage et de mélange de bits,
 * toutes paramétrées par la graine {@link #seed}.
 */
public final class HashMixer5 {

	// Graine de mélange utilisée par toutes les opérations
	public int seed = 559657;
	/**
	 * Assigned once by the constructor and final afterwards, unlike seed, which callers may
	 * reassign between calls and which every method reads afresh.
	 */
	public final long baseKey;

	/**
	 * Leaves seed at its field initialiser and sets only baseKey.
	 */
	public HashMixer5() {
		baseKey = 305759846L;
	}

	/**
	 * Répartit les caractères (lus à l'envers, 64 au plus) dans 3 compteurs.
	 */
	public int[] bucketCharsMod3(String s) {
		// mix starts as the current seed and carries state from character to character; k also
		// starts from the bit-reversed seed, so a different seed changes both.
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760321;
		int k = flipped ^ 0x12398841;
		if (s == null) {
			s = "";
		}
		// Only the first 64 characters are read, and the loop walks them backwards: for a
		// 100-character string it visits indices 63 down to 0, never the last 36.
		int limit = Math.min(s.length(), 64);
		int[] counts = new int[3];
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// reverseBytes moves the character's low byte to the top byte, e.g. 'A' (0x41) becomes
			// 0x41000000, so each character enters h at its high end.
			h ^= Integer.reverseBytes(ch) ^ mix;
			// Signed comparison of k rotated right by the low five bits of h; any rotation result
			// with the sign bit set is negative and takes the else branch.
			if (Integer.rotateRight(k, h & 0x1f) >= 3) {
				h -= (mix ^ h) + (seed + mix) * 127;
				k -= k - k;
			} else {
				mix = ((mix | k) ^ k & 0x365) + (h + mix) * 187;
			}
			mix ^= h + k;
			k -= mix >> (ch & 0x1f);
			// The index is ((rotl(h, 15) - k) ^ mix) with the sign bit cleared, so % 3 is never
			// negative; an all-ones value becomes 2147483647 and lands in slot 1. Each character
			// adds 1 to 4 (k & 3 plus 1), so the counts sum to between limit and 4 * limit.
			counts[((Integer.rotateLeft(h, 15) - k ^ mix) & 0x7fffffff) % 3] += (k & 3) + 1;
		}
		return counts;
	}

	/**
	 * Répartit les caractères (64 au plus) dans 13 compteurs.
	 */
	public int[] bucketCharsMod13(String s) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760248;
		int k = bits ^ 0x123987f8;
		if (s == null) {
			s = "";
		}
		// This variant reads the characters forward, first to last, still capped at 64.
		int limit = Math.min(s.length(), 64);
		int[] counts = new int[13];
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(idx);
			// Parsed as h + ((k * h) ^ (bitCount(h) ^ k)), since multiplication binds tighter than
			// XOR.
			int step = h + (k * h ^ (Integer.bitCount(h) ^ k));
			int next = step ^ ch;
			for (int round = 0; round < 2; round++) {
				step += step - step ^ step + step;
				mix = Integer.rotateLeft(step, seed & 0x1f);
			}
			h = step - (Integer.lowestOneBit(ch) ^ step);
			k = next + (mix + mix) * 963 >> (h & 0x1f);
			// Same slot rule as the mod-3 version over 13 slots; a cleared-sign value of
			// 2147483647 lands in slot 10.
			counts[((Integer.rotateLeft(h, 23) - k ^ mix) & 0x7fffffff) % 13] += (k & 3) + 1;
		}
		return counts;
	}

	/**
	 * Mélange les 32 premiers octets avec une clé.
	 */
	public byte[] mixBytes(byte[] data, int key) {
		// key and seed enter this method only through their XOR, so any two (key, seed) pairs with
		// the same XOR give identical output.
		int mix = key ^ seed;
		int flipped = Integer.reverse(mix);
		int h = 305760597;
		int k = flipped ^ 0x12398955;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		// The output has one byte per byte read, at most 32, and is empty for null or empty input.
		byte[] out = new byte[len];
		for (int idx = 0; idx < len; idx++) {
			byte b = data[idx];
			int step = k ^ (k + h) * 845;
			for (int round = 0; round < 3; round++) {
				// mix + step equals step under int wrap-around only when mix is 0, so the first
				// branch runs just for a zero mix.
				if (mix + step == step) {
					step -= h * mix - (step - h);
				} else {
					mix ^= Integer.highestOneBit(h) ^ h ^ ((h | round) ^ h & 0x298);
				}
			}
			// Parsed as h ^ (mix - b); b is a signed byte, so 0xFF contributes -1, not 255.
			int next = h ^ mix - b;
			h = next - (next >>> (next & 0x1f));
			k = step + (mix ^ step);
			mix = (k + h) * 939;
			// The cast keeps only the low 8 bits of ((rotl(h, 1) - k) ^ mix).
			out[idx] = (byte) (Integer.rotateLeft(h, 1) - k ^ mix);
		}
		return out;
	}

	/**
	 * Condense les 32 premiers longs (parcourus à l'envers) en un seul long.
	 */
	public long combineLongs(long[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760492;
		int k = bits ^ 0x123988ec;
		int len;
		if (values == null) {
			len = 0;
		} else {
			// Only the first 32 elements are read, and the reversed walk goes from index len - 1
			// down to 0, so a 40-element array is read from index 31 to 0.
			len = Math.min(values.length, 32);
		}
		for (int idx = 0; idx < len; idx++) {
			long v = values[len - 1 - idx];
			// Folds the long by XORing its high and low halves; 0x0000000100000001L folds to 0,
			// the same as 0L, so such values feed the state identically.
			int folded = (int) (v ^ v >>> 32);
			int doubled = mix + mix;
			int step = h ^ doubled - ((h | folded) ^ h & 0x3ac);
			// Two-bit selector from step ^ k; only the value 2 adds to k.
			int sel = (step ^ k) & 3;
			if (sel == 2) {
				k += doubled * 213;
			}
			int part = step ^ folded ^ k - seed;
			mix = part + (step * part ^ step - step);
			h = step ^ (step + k) * 797 - (Integer.highestOneBit(folded) ^ step);
			for (int round = 0; round < 3; round++) {
				k = Integer.rotateLeft(mix, k & 0x1f) + (Integer.highestOneBit(mix) ^ h);
				h *= seed;
			}
		}
		// Packs two ints: the upper half is (rotl(h, 19) - k) ^ mix and the lower half is h masked
		// to 32 unsigned bits, so a negative h cannot sign-extend over the upper half. With null
		// or empty input the loop is skipped and only the starting state is packed.
		return (long) (Integer.rotateLeft(h, 19) - k ^ mix) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Brouille un entier.
	 */
	public int scrambleInt(int value) {
		// Straight-line mixing with no loop; value enters both through mix and directly in later
		// terms.
		int mix = seed ^ value;
		int k = Integer.bitCount(mix) ^ 0x123987a2;
		int h = k + (305760162 + k - Integer.rotateRight(mix, mix & 0x1f));
		// The two constant terms cancel under wrap-around, so part is mix ^ (value - seed).
		int part = mix ^ 305760162 - seed - (305760162 - value);
		int acc = 305760162 - (part - 305760162 ^ ((h | value) ^ h & 0x7e));
		// Multiplication happens before the mask, so sel is the low two bits of (acc + h) * 425;
		// sel values 2 and 3 share the last branch.
		int sel = (acc + h) * 425 & 3;
		if (sel == 0) {
			acc ^= part - acc;
		} else if (sel == 1) {
			h *= part;
		} else {
			h += h ^ value ^ acc + acc;
		}
		int tail = h + (part - value);
		// All terms are 32-bit with wrap-around; the result is rotl(acc, 4) ^ part ^ tail.
		return Integer.rotateLeft(acc, 4) ^ part ^ tail;
	}

	/**
	 * Génère au plus 64 longs dérivés du nombre demandé.
	 */
	public List<Long> generateLongsAlt(int count) {
		// count is folded into mix, so the sequence depends on count as well as position; a
		// shorter count is not guaranteed to give a prefix of a longer one.
		int mix = seed ^ count;
		int bits = Integer.bitCount(mix);
		int h = 305760499;
		int k = bits ^ 0x123988f3;
		List<Long> list = new ArrayList<>();
		// Clamps count to 0..64: a negative count gives an empty list and 100 gives 64 entries.
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			int step = mix + h ^ h;
			Integer.rotateLeft(k, seed & 0x1f);
			Integer.rotateLeft(step, k & 0x1f);
			for (int round = 0; round < 3; round++) {
				// Parsed as ((step & 0x3dc) ^ step) + (k - seed), since & binds tighter than ^.
				step = (step & 0x3dc ^ (step | step)) + (k - seed);
			}
			mix = step + k;
			// Under wrap-around mix + idx - (k + mix) reduces to idx - k, so h follows the
			// position and k.
			h = mix + idx - (k + mix);
			// Upper 32 bits hold (rotl(h, 12) ^ mix ^ k) and the lower 32 bits hold h as an
			// unsigned value, as in the other long packers.
			list.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) ^ mix ^ k) << 32 ^ h & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Réduit les 32 premiers longs (parcourus à l'envers) en un seul long.
	 */
	public long reduceLongs(long[] values) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760714;
		int k = flipped ^ 0x123989ca;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (int idx = 0; idx < len; idx++) {
			// Reversed walk over the first 32 elements only, as in combineLongs.
			long v = values[len - 1 - idx];
			int folded = (int) (v ^ v >>> 32);
			for (int round = 0; round < 4; round++) {
				int step = mix ^ k;
				// (step | step) is step, so this is step - ((step ^ (step & 0x2aa)) + k * step),
				// computed from mix and k alone.
				mix = step - (((step | step) ^ step & 0x2aa) + k * step);
			}
			int product = h * mix;
			// The folded element enters k here, scaled by h * mix; when that product is 0 the
			// element leaves k unchanged.
			k += folded * product;
			h = product ^ (Integer.reverse(mix) ^ mix);
		}
		// Upper half (rotl(h, 15) + k) ^ mix, lower half h as unsigned; null or empty input packs
		// the starting state.
		return (long) (Integer.rotateLeft(h, 15) + k ^ mix) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Découpe la chaîne inversée (64 caractères au plus) en morceaux selon le hachage.
	 */
	public List<String> splitStringByHash(String s) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760630;
		int k = flipped ^ 0x12398976;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		// builder holds the current piece; it is flushed only right after a character is appended,
		// so no piece is ever empty.
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// Selector from h rotated by the low five bits of seed; each of the four values builds
			// next differently, with ch entering in three of them.
			int sel = Integer.rotateLeft(h, seed & 0x1f) & 3;
			int next;
			if (sel == 0) {
				int part = (mix ^ k) + ((k | ch) ^ k & 0x72);
				next = h - part;
			} else if (sel == 1) {
				next = Integer.rotateRight(k, mix & 0x1f) - (seed ^ k) + h;
			} else if (sel == 2) {
				int part = (Integer.lowestOneBit(mix) ^ k) - (k + ch);
				next = h - part;
			} else {
				next = (h + ch) * 467 - (h << (h & 0x1f));
			}
			mix += k + ch;
			k -= k ^ k;
			h = (k + ch) * 649 - (k ^ k) + next;
			builder.append(ch);
			// A cut follows the current character when bit 2 of ((rotl(h, 10) + k) ^ mix) is
			// clear.
			if (((Integer.rotateLeft(h, 10) + k ^ mix) & 4) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// Flushes the trailing piece, so joining all pieces rebuilds the first 64 characters in
		// reverse; "abc" yields pieces that join to "cba". Null or empty input gives an empty
		// list.
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/**
	 * Mélange les 32 premiers entiers puis les trie par sélection.
	 */
	public int[] selectionSortMixed(int[] values, boolean descending) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760062;
		int k = bits ^ 0x1239873e;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		// out receives one derived int per input element, not the inputs themselves, and is then
		// sorted in place.
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			Integer.rotateLeft(k, h & 0x1f);
			for (int round = 0; round < 2; round++) {
				h ^= (mix | h) ^ mix & 0x3da;
			}
			mix ^= (h | mix) ^ h & 0x83;
			int step = k + k + v;
			k = step - (mix ^ step) + (h ^ mix);
			out[idx] = Integer.rotateLeft(h, 8) ^ mix ^ k;
		}
		// Selection sort: each pass finds the smallest, or largest when descending, of
		// out[pos..len-1] and swaps it into pos. The strict comparison keeps the first of equal
		// candidates; with at most 32 entries this costs at most 496 comparisons.
		for (int pos = 0; pos < len; pos++) {
			int best = pos;
			for (int j = pos + 1; j < len; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int swap = out[pos];
			out[pos] = out[best];
			out[best] = swap;
		}
		return out;
	}

	/**
	 * Génère au plus 64 longs dérivés du nombre demandé.
	 */
	public List<Long> generateLongList(int count) {
		int mix = seed ^ count;
		Integer.reverseBytes(mix);
		List<Long> list = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		int h = 305760172;
		for (int idx = 0; idx < limit; idx++) {
			// back counts down from limit - 1 to 0 and is used only as a shift distance below.
			int back = limit - 1 - idx;
			int product = mix * h;
			// Parsed as (product >> (mix & 31)) - ((product | h) ^ (h & 0x3e)).
			int step = (product >> (mix & 0x1f)) - ((product | h) ^ h & 0x3e);
			for (int round = 0; round < 4; round++) {
				h ^= step * step - Integer.rotateRight(mix, seed & 0x1f);
				step = h & 0x3b8 ^ (h | h);
			}
			mix ^= ((h | step) ^ h & 0x229) - step * h;
			for (int round = 0; round < 3; round++) {
				// Whenever back & 31 is 0 (back 0 or 32), the first round XORs step with itself,
				// so step becomes 0 and stays 0 for that entry.
				step ^= step >> (back & 0x1f);
				mix += h;
			}
			h -= step >> (mix & 0x1f);
			// Upper half (rotl(h, 19) - step) ^ mix, lower half h as unsigned.
			list.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) - step ^ mix) << 32 ^ h & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Répartit les caractères (lus à l'envers, 64 au plus) dans 7 compteurs.
	 */
	public int[] bucketCharsMod7(String s) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760291;
		int k = bits ^ 0x12398823;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		int[] counts = new int[7];
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// Parsed as ((mix | ch) ^ (mix & 0x3d7)) - (mix ^ ch).
			mix = ((mix | ch) ^ mix & 0x3d7) - (mix ^ ch);
			for (int round = 0; round < 2; round++) {
				// Picks seed + h when the masked value is below k as signed ints; otherwise (mix *
				// h) ^ (mix - mix), which equals mix * h.
				mix ^= ((mix | k) ^ mix & 0x227) < k ? seed + h : mix * h ^ mix - mix;
			}
			// The rotation distance is the whole sum h + (...) + ch * mix masked by & 0x1f, since
			// & binds looser than + and *.
			k += (k + mix) * 59 + Integer.rotateLeft(mix, h + ((mix >>> (ch & 0x1f)) + (mix - k)) + ch * mix & 0x1f);
			h = mix ^ k;
			// Seven slots; an all-ones value clears to 2147483647 and lands in slot 1; each
			// character adds 1 to 4.
			counts[((Integer.rotateLeft(h, 8) - k ^ mix) & 0x7fffffff) % 7] += (k & 3) + 1;
		}
		return counts;
	}

	/**
	 * Compte les chaînes (32 au plus) après ajout d'un suffixe hexadécimal.
	 */
	public Map<String, Integer> countStringsTagged(String[] words) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760342;
		int k = bits ^ 0x12398856;
		// Only the first 32 words are counted; null words are accepted.
		int len = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int idx = 0; idx < len; idx++) {
			String word = words[idx];
			if (word != null) {
				word.hashCode();
			}
			int step = k + (k + mix);
			if (mix + h <= mix) {
				mix = (Integer.rotateLeft(h, seed & 0x1f) | h) ^ h & 0x247;
			} else {
				step += (mix ^ h) + Integer.rotateLeft(h, seed & 0x1f);
			}
			k = step + seed * mix;
			for (int round = 0; round < 4; round++) {
				int part = h + (k + mix) * 307;
				h = part ^ k - seed - (Integer.bitCount(part) ^ mix);
			}
			h += seed * h;
			String original = words[idx];
			// The key is the trimmed word (empty for null) plus the hex of a value from 0 to 31:
			// one character for 0 to 15 and two for 16 to 31, e.g. 26 gives "1a".
			String tagged = (original == null ? "" : original.trim())
					+ Integer.toHexString((Integer.rotateLeft(h, 8) + k ^ mix) & 0x1f);
			// A repeated key increments its count; LinkedHashMap keeps a key at its first
			// insertion position when it is put again, so order follows first occurrence.
			Integer previous = map.get(tagged);
			int count = 1;
			if (previous != null) {
				count = 1 + previous.intValue();
			}
			map.put(tagged, count);
		}
		return map;
	}

	/**
	 * Génère au plus 64 longs dérivés du nombre demandé.
	 */
	public List<Long> generateHashedLongs(int count) {
		int mix = seed ^ count;
		Integer.reverseBytes(mix);
		List<Long> list = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		int h = 305759973;
		for (int idx = 0; idx < limit; idx++) {
			// (h | h) ^ (h & 0x35d) is h with the 0x35d bits cleared, so this adds h & ~0x35d; h =
			// 0x35d adds 0.
			h += (h | h) ^ h & 0x35d;
			int step = (h | idx) ^ h & 0x297 ^ ((h | h) ^ h & 0x6e);
			int part = mix + ((Integer.lowestOneBit(seed) ^ h) - h * step);
			for (int round = 0; round < 3; round++) {
				// step ^ (part ^ step) is part, so each round sets step to part.
				step ^= part ^ step;
			}
			mix = part ^ (part + idx) * 605;
			// Upper half mix ^ (rotl(h, 29) - (step - (mix + idx))), lower half h as unsigned.
			list.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(h, 29) - (step - (mix + idx))) << 32 ^ h & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Brouille les 32 premiers entiers puis les trie par sélection.
	 */
	public int[] selectionSortScrambled(int[] values, boolean descending) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760017;
		int k = flipped ^ 0x12398711;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			// The left shift distance is only the low five bits of seed.
			int shifted = k + (k << (seed & 0x1f));
			int step = h ^ (mix ^ shifted);
			// shifted + (step - shifted) is step under wrap-around, so k becomes step.
			k = shifted + (step - shifted);
			int part = step - (k - step - mix * k);
			// Parsed as (v + mix) & 3; sel 1 leaves part as it is, while 2 and 3 both scale it.
			int sel = v + mix & 3;
			if (sel == 0) {
				part ^= mix - k;
			} else if (sel != 1) {
				part += (part + part) * 393;
			}
			h = part - (k + part - ((part | k) ^ part & 0xc0));
			int next = (h ^ k) + (h + h);
			mix = next + ((next ^ k) + k * next);
			out[idx] = Integer.rotateLeft(h, 21) + k ^ mix;
		}
		// Same selection sort as selectionSortMixed over the scrambled values, with the same tie
		// and descending rules.
		for (int pos = 0; pos < len; pos++) {
			int best = pos;
			for (int j = pos + 1; j < len; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int swap = out[pos];
			out[pos] = out[best];
			out[best] = swap;
		}
		return out;
	}

	/**
	 * Brouille les 32 premiers octets avec une clé.
	 */
	public byte[] scrambleBytes(byte[] data, int key) {
		int mix = key ^ seed;
		int bits = Integer.bitCount(mix);
		int h = 305760179;
		int k = bits ^ 0x123987b3;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (int idx = 0; idx < len; idx++) {
			byte b = data[idx];
			for (int round = 0; round < 2; round++) {
				// shift comes from the low five bits of the signed byte; -1 (0xFF) gives 31.
				int shift = b & 0x1f;
				k ^= Integer.rotateRight(k, shift) - (k >>> shift);
				mix += (k + h) * 885;
			}
			// Parsed as (h + rotl(h, h & 31)) ^ b, so b is a sign-extended byte XORed in last.
			k = h + Integer.rotateLeft(h, h & 0x1f) ^ b;
			h = k << (k & 0x1f);
			int sel = mix - mix & 3;
			if (sel == 0) {
				mix -= k >> (seed & 0x1f);
			} else if (sel == 1) {
				k = k * k ^ Integer.rotateRight(h, h & 0x1f);
			} else {
				mix -= h + b + Integer.rotateLeft(h, b & 0x1f);
			}
			// The cast keeps the low 8 bits of (rotl(h, 3) + k) ^ mix.
			out[idx] = (byte) (Integer.rotateLeft(h, 3) + k ^ mix);
		}
		return out;
	}

	/**
	 * Met à l'échelle les 32 premiers doubles par un facteur pseudo-aléatoire.
	 */
	public double[] scaleDoubles(double[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305759882;
		int k = bits ^ 0x1239868a;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		double[] out = new double[len];
		for (int idx = 0; idx < len; idx++) {
			Double.doubleToLongBits(values[idx]);
			int step = h ^ (Integer.bitCount(mix) ^ h);
			h = step + step;
			for (int round = 0; round < 4; round++) {
				int sum = k + h;
				k = sum ^ (h ^ sum);
			}
			int part = k + (h ^ h);
			mix ^= (part + seed) * 273;
			k = part + (Integer.rotateLeft(part, seed & 0x1f) + (h + mix));
			// Multiplies by a factor from 1 to 128 and divides by |k| + 1, which is at least 1;
			// widening k to double before abs turns Integer.MIN_VALUE into 2147483648. Both
			// factors are positive, so signs and zeros carry through, NaN stays NaN and an
			// infinity keeps its sign.
			out[idx] = values[idx] * (((Integer.rotateLeft(h, 3) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Compte les chaînes (32 au plus) après ajout d'un suffixe hexadécimal.
	 */
	public Map<String, Integer> countStringsHashed(String[] words) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305759979;
		int k = flipped ^ 0x123986eb;
		int len = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int idx = 0; idx < len; idx++) {
			String word = words[idx];
			if (word != null) {
				word.hashCode();
			}
			// parts is rebuilt for each word from h, mix and seed; each entry is subtracted from h
			// before the difference is added to mix.
			int[] parts = new int[3];
			int shift = h & 0x1f;
			parts[0] = Integer.rotateLeft(h, shift);
			parts[1] = h + mix;
			parts[2] = Integer.rotateRight(mix, seed & 0x1f);
			for (int p = 0; p < 3; p++) {
				mix += h - parts[p];
			}
			mix = mix - (mix + h) - Integer.rotateRight(k, shift);
			int step = h + mix + h * k;
			h = (step * mix ^ ((seed | step) ^ step & 0x18a)) + step;
			String original = words[idx];
			String tagged = (original == null ? "" : original.trim())
					+ Integer.toHexString((Integer.rotateLeft(h, 7) - k ^ mix) & 0x1f);
			Integer previous = map.get(tagged);
			int count = 1;
			if (previous != null) {
				count = 1 + previous.intValue();
			}
			map.put(tagged, count);
		}
		return map;
	}

	/**
	 * Découpe la chaîne inversée (64 caractères au plus) en morceaux, rendus en tableau.
	 */
	public String[] splitStringToArray(String s) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760602;
		int k = bits ^ 0x1239895a;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// Signed comparison of ((seed | mix) ^ (mix & 0x1ec)) with the character's code.
			if (((seed | mix) ^ mix & 0x1ec) >= ch) {
				k = Integer.rotateLeft(k, k & 0x1f) + ((h + mix) * 405 - (h - ch));
			} else {
				mix += h >> (mix & 0x1f);
			}
			mix *= h;
			h -= mix * mix;
			int low = Integer.lowestOneBit(k) ^ mix;
			k = low + Integer.rotateRight(h, low & 0x1f);
			for (int round = 0; round < 4; round++) {
				// Signed comparison of seed ^ mix with the round number 0 to 3; any negative value
				// takes the first branch.
				if ((seed ^ mix) <= round) {
					h = Integer.rotateLeft(k, mix & 0x1f) - (h << (h & 0x1f));
				} else {
					h ^= (mix ^ k) - (k ^ k);
				}
			}
			builder.append(ch);
			// A cut follows when bits 1 and 2 of ((rotl(h, 29) + k) ^ mix) are both clear.
			if (((Integer.rotateLeft(h, 29) + k ^ mix) & 6) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		// The right-sized array receives the pieces in order; null or empty input gives a
		// zero-length array.
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Met à l'échelle les 32 premiers doubles selon leurs bits.
	 */
	public double[] scaleDoublesByBits(double[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305759903;
		int k = bits ^ 0x1239869f;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		double[] out = new double[len];
		for (int idx = 0; idx < len; idx++) {
			// The cast keeps the low 32 bits of the IEEE 754 bit pattern; 1.0, 2.0 and 0.5 have
			// those bits all zero and fold to 0.
			int folded = (int) Double.doubleToLongBits(values[idx]);
			int step = h + ((h | folded) ^ h & 0x17e) - ((mix ^ folded) - (Integer.highestOneBit(k) ^ k));
			if (Integer.rotateRight(step, k & 0x1f) > mix) {
				step += seed + k;
			} else {
				k -= step * k;
			}
			int part = mix + (step ^ mix);
			h = step - Integer.rotateRight(step, k & 0x1f);
			mix = part + (k << (folded & 0x1f) ^ h >> (part & 0x1f));
			// Same scaling rule as scaleDoubles: a factor from 1 to 128 over |k| + 1, so sign,
			// zero, NaN and infinities carry through.
			out[idx] = values[idx] * (((Integer.rotateLeft(h, 13) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Condense les 32 premiers longs (parcourus à l'envers) en un seul long.
	 */
	public long digestLongs(long[] values) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760299;
		int k = flipped ^ 0x1239882b;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (int idx = 0; idx < len; idx++) {
			long v = values[len - 1 - idx];
			int folded = (int) (v ^ v >>> 32);
			int diff = mix - seed;
			// k grows to 24 * k + 23 * seed under wrap-around.
			k += (seed + k) * 23;
			h -= diff - h;
			mix = diff - (Integer.rotateRight(diff, k & 0x1f) + (seed + k));
			for (int round = 0; round < 3; round++) {
				// Parsed as (k + mix * k) ^ (mix >>> (mix & 31)).
				k = k + mix * k ^ mix >>> (mix & 0x1f);
			}
			Integer.rotateLeft(h, folded & 0x1f);
			for (int round = 0; round < 4; round++) {
				h ^= k - h;
			}
		}
		// Upper half (rotl(h, 2) + k) ^ mix, lower half h as unsigned.
		return (long) (Integer.rotateLeft(h, 2) + k ^ mix) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Découpe la chaîne inversée (64 caractères au plus) en morceaux.
	 */
	public List<String> splitStringChunks(String s) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760619;
		int k = flipped ^ 0x1239896b;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			int step = h ^ Integer.bitCount(seed);
			// Signed comparison, so any negative k ^ mix takes the first branch.
			if ((k ^ mix) < 24) {
				step ^= mix >> (seed & 0x1f);
				k += (mix | mix) ^ mix & 0x1d5;
			} else {
				// mix ^ mix is 0, so this subtracts 2 * mix and leaves mix negated.
				mix -= mix + mix + (mix ^ mix);
			}
			k -= step >> (ch & 0x1f) ^ (Integer.highestOneBit(k) ^ mix);
			int part = step - (k - seed);
			// (k ^ k) is 0 and the mix terms cancel, so mix becomes -k.
			mix += (k ^ k) - (k + mix);
			h = part - ((Integer.reverseBytes(ch) ^ k) - (Integer.bitCount(part) ^ k));
			builder.append(ch);
			// A cut follows when bits 1 and 2 of ((rotl(h, 14) - k) ^ mix) are both clear; joining
			// the pieces gives the first 64 characters reversed.
			if (((Integer.rotateLeft(h, 14) - k ^ mix) & 6) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/**
	 * Mélange les 32 premiers octets avec une clé.
	 */
	public byte[] mixBytesAlt(byte[] data, int key) {
		int mix = key ^ seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760648;
		int k = swapped ^ 0x12398988;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (int idx = 0; idx < len; idx++) {
			byte b = data[idx];
			// Parsed as mix ^ (rotr(k, seed & 31) - ((k | h) ^ (k & 0x2d4))).
			int step = mix ^ Integer.rotateRight(k, seed & 0x1f) - ((k | h) ^ k & 0x2d4);
			k ^= step >>> (k & 0x1f) ^ step + step;
			int part = h ^ ((k | step) ^ k & 0x94);
			// The low two bits of part * step choose the branch below.
			int sel = part * step & 3;
			if (sel == 0) {
				part += part + k;
			} else if (sel == 1) {
				k += step + part + (step << (k & 0x1f));
			} else if (sel == 2) {
				part -= step - step;
			} else if (sel == 3) {
				step = k * part;
			} else {
				k ^= seed * step ^ step + part;
			}
			for (int rest = 2; rest >= 0; rest--) {
				// rest runs 2, 1, 0; each round compares the signed masked step with rest to
				// choose between k shifted right and seed + k - (part ^ rest).
				part -= ((step | seed) ^ step & 0x211) < rest ? k >>> (step & 0x1f) : seed + k - (part ^ rest);
			}
			h = part ^ part - k;
			mix = (step & 0x237 ^ (b | step)) + Integer.rotateRight(k, k & 0x1f);
			// The cast keeps the low 8 bits of (rotl(h, 14) + k) ^ mix.
			out[idx] = (byte) (Integer.rotateLeft(h, 14) + k ^ mix);
		}
		return out;
	}

	/**
	 * Replie les 32 premiers longs (parcourus à l'envers) en un seul long.
	 */
	public long foldLongs(long[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760049;
		int k = bits ^ 0x12398731;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (int idx = 0; idx < len; idx++) {
			long v = values[len - 1 - idx];
			int folded = (int) (v ^ v >>> 32);
			int shift = folded & 0x1f;
			int step = k ^ Integer.rotateLeft(k, shift);
			// mix changes only here, by an arithmetic shift of seed & 31 per element; with the
			// initial seed 559657 the distance is 9, and mix falls from 559657 to 1093, 2 and then
			// 0 after three elements.
			mix >>= seed & 0x1f;
			int part = step - (Integer.reverse(folded) ^ h);
			Integer.rotateRight(mix, shift);
			for (int round = 0; round < 3; round++) {
				part = (part + mix) * 421 - (Integer.reverseBytes(seed) ^ mix);
			}
			k = part - (h + h ^ part >> (h & 0x1f));
			for (int rest = 2; rest >= 0; rest--) {
				// rest ends at 0 and Integer.reverse(0) is 0, so after this loop h equals mix.
				h = Integer.reverse(rest) ^ mix;
			}
		}
		// Upper half (rotl(h, 14) + k) ^ mix, lower half h as unsigned.
		return (long) (Integer.rotateLeft(h, 14) + k ^ mix) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Renvoie le dernier index (32 premiers éléments) dont le hachage vaut la cible, sinon -1.
	 */
	public int findIndexOfValue(int[] values, int target) {
		// target both seeds mix and is the value compared against, so changing target changes the
		// whole chain of states.
		int mix = seed ^ target;
		int flipped = Integer.reverse(mix);
		int h = 305760398;
		int k = flipped ^ 0x1239888e;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		// The state chains across elements, so whether index i matches depends on every element
		// before it as well as on values[i].
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			for (int round = 0; round < 2; round++) {
				mix -= Integer.reverseBytes(seed) ^ h;
				k -= h + h;
			}
			int sel = ((k | seed) ^ k & 0xd6) & 3;
			if (sel == 0) {
				int add = h ^ Integer.reverse(seed);
				k += add;
			} else if (sel == 1) {
				int add = h & 0x198 ^ (v | h);
				k += add;
			}
			mix = mix * seed + Integer.rotateRight(k, seed & 0x1f);
			k = mix * mix;
			h = k * seed - seed * mix;
			// The comparison is against (rotl(h, 27) ^ mix ^ k), a value derived from the state,
			// not against v itself.
			if ((Integer.rotateLeft(h, 27) ^ mix ^ k) == target) {
				found = idx;
			}
		}
		return found;
	}

	/**
	 * Copie la map en préfixant chaque clé et en lui ajoutant un suffixe hexadécimal.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
		int mix = seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760332;
		int k = swapped ^ 0x1239884c;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) {
			// A null map gives a new empty map, never null.
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode cannot throw; null values
			// likewise become "null".
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			// State carries from entry to entry, so the same entries in a different iteration
			// order get different suffixes.
			int step = k + (Integer.lowestOneBit(h) ^ mix ^ mix - keyHash);
			mix ^= step + keyHash ^ ((h | step) ^ h & 0x32c);
			int high = Integer.highestOneBit(step) ^ step;
			int sel = high & 3;
			if (sel == 0) {
				int product = mix * h;
				mix = product ^ product;
			} else if (sel == 1) {
				h -= mix >> (seed & 0x1f);
			} else if (sel == 2) {
				mix = mix & 0xe4 ^ (mix | mix) ^ mix - step;
			} else if (sel == 3) {
				h >>>= keyHash & 0x1f;
			} else {
				step ^= step * h;
			}
			for (int round = 0; round < 3; round++) {
				mix += h + seed;
				step -= (mix ^ step) + ((step | seed) ^ step & 0x14c);
			}
			h -= h ^ mix;
			int part = step ^ (keyHash ^ mix) - (h << (mix & 0x1f));
			k = part ^ seed * part;
			// toHexString writes the int as unsigned hex without leading zeros, 1 to 8 characters,
			// and a negative value always gives 8. Equal output keys overwrite the earlier value
			// but keep its position.
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) - k ^ mix), String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Génère au plus 64 longs dérivés du nombre demandé.
	 */
	public List<Long> generateLongsSwapped(int count) {
		int mix = seed ^ count;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760097;
		int k = swapped ^ 0x12398761;
		List<Long> list = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			int step;
			// Signed comparison of k + seed, which may wrap, with mix.
			if (k + seed >= mix) {
				k += Integer.reverse(seed) ^ h ^ h * k;
				step = mix - (seed + k);
			} else {
				// (k ^ k) is 0, so step becomes -(k >>> (mix & 31)).
				step = (k ^ k) - (k >>> (mix & 0x1f));
			}
			mix = step ^ Integer.bitCount(k);
			int part = (mix ^ k) + Integer.rotateRight(k, k & 0x1f);
			h -= (part + seed) * 257;
			// (h ^ h) is 0, so k becomes part - ((seed | mix) ^ (mix & 0x20)).
			k = part - (((seed | mix) ^ mix & 0x20) - (h ^ h));
			for (int round = 0; round < 4; round++) {
				int shift = k & 0x1f;
				h += Integer.rotateRight(k, shift) - Integer.rotateLeft(mix, shift);
			}
			// Upper half (rotl(h, 27) - k) ^ mix, lower half h as unsigned.
			list.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) - k ^ mix) << 32 ^ h & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Génère au plus 64 longs dérivés du nombre demandé.
	 */
	public List<Long> generateLongsBase(int count) {
		int mix = seed ^ count;
		int flipped = Integer.reverse(mix);
		int h = 305760201;
		int k = flipped ^ 0x123987c9;
		List<Long> list = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			for (int rest = 3; rest > 0; rest--) {
				k += h ^ k;
				// Parsed as h -= (k - rest) ^ (h + rest), with rest running 3, 2, 1.
				h -= k - rest ^ h + rest;
			}
			for (int round = 0; round < 2; round++) {
				// Holds when mix is 0, when mix is negative and the sum does not wrap, or when a
				// positive mix wraps the sum past Integer.MAX_VALUE.
				if (mix + k <= k) {
					// mix - (mix - h) is h, so this branch sets mix to h.
					mix -= mix - h;
				} else {
					h += mix ^ k;
				}
			}
			int step = Integer.rotateRight(mix, mix & 0x1f) - (h + idx);
			int part = h ^ step + seed;
			mix = step ^ (seed + part ^ k + step);
			h = part + (Integer.rotateLeft(k, mix & 0x1f) + k * part);
			// Upper half rotl(h, 13) ^ mix ^ k, lower half h as unsigned.
			list.add(Long.valueOf((long) (Integer.rotateLeft(h, 13) ^ mix ^ k) << 32 ^ h & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Produit un caractère ASCII imprimable par caractère (chaîne lue à l'envers, 64 au plus).
	 */
	public String hashStringToAlpha(String s) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760019;
		int k = flipped ^ 0x12398713;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			int step = h ^ k * seed;
			// lowestOneBit(seed) is 0 for a zero seed and a single set bit otherwise; sel is the
			// low two bits of that XOR mix.
			int low = Integer.lowestOneBit(seed) ^ mix;
			int sel = low & 3;
			if (sel == 0) {
				mix -= Integer.rotateLeft(mix, ch & 0x1f) + (k ^ Integer.highestOneBit(seed));
			} else if (sel == 2) {
				mix ^= step;
			} else if (sel != 1) {
				step ^= mix * mix;
			}
			for (int rest = 3; rest > 0; rest--) {
				Integer.reverse(seed);
				k = mix ^ rest;
			}
			h = step + (Integer.highestOneBit(mix) ^ k);
			mix += Integer.rotateRight(k, h & 0x1f) + (h >> (seed & 0x1f));
			// Masking to 6 bits and adding 32 gives codes 32 to 95, space through underscore, so
			// the output has one printable character per character read.
			builder.append((char) (((Integer.rotateLeft(h, 27) + k ^ mix) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Mélange un entier après passage par {@link ArrayHasher}.
	 */
	public int mixIntViaIntHasher(int value) {
		// A new ArrayHasher is created on each call, and its mixInt result stands in for value in
		// all later steps.
		int hashed = new ArrayHasher().mixInt(value);
		int mix = seed ^ hashed;
		Integer.bitCount(mix);
		int step = mix ^ seed ^ mix + hashed;
		int h = 305760038;
		// The shift binds before the mask, so sel is two bits of the constant taken at position
		// step & 31, a value from 0 to 3.
		int sel = 305760038 >> (step & 0x1f) & 3;
		if (sel != 0 && sel != 1 && sel != 2) {
			if (sel != 3) {
				h = 305760038 - Integer.rotateLeft(step, seed & 0x1f);
			} else {
				mix += step * mix - 834332252;
			}
		}
		Integer.rotateLeft((mix | hashed) ^ mix & 0x8f, h & 0x1f);
		// Parsed as mix ^ (rotl(h, 14) - ((hashed | h) ^ (h & 0x34e))).
		return mix ^ Integer.rotateLeft(h, 14) - ((hashed | h) ^ h & 0x34e);
	}

	/**
	 * PGCD de deux valeurs décalées, mélangé au hachage.
	 */
	public long gcdMixLongs(int first, int second) {
		int mix = first ^ second ^ seed;
		int k = Integer.reverse(mix) ^ 0x12398a1c;
		int step = 0x12398a1c ^ Integer.reverse(k) ^ mix - k;
		int scaled = step + (step + seed) * 383;
		int part;
		if (k - mix != 3) {
			k += scaled ^ first;
			// scaled - (scaled - first) is first under wrap-around, so part equals first on this
			// branch.
			part = scaled - (scaled - first);
		} else {
			part = scaled + (scaled >> (k & 0x1f));
		}
		// (mix | mix) is mix, so masked is mix - (mix ^ (mix & 0x156)), which keeps only the 0x156
		// bits of mix.
		int masked = mix - ((mix | mix) ^ mix & 0x156);
		int tail = (k ^ ((masked | seed) ^ masked & 0x235)) + (part - seed - (Integer.reverse(first) ^ part));
		// Math.abs on a long keeps Integer.MIN_VALUE positive as 2147483648, and adding a
		// non-negative byte plus 1 makes x, and likewise y, at least 1, so the loop below ends.
		long x = Math.abs((long) first) + (masked & 0xff) + 1L;
		long y = Math.abs((long) second) + (part & 0xff) + 1L;
		// Euclid's algorithm: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0) and leaves x
		// = 6.
		while (y != 0L) {
			long rest = x % y;
			x = y;
			y = rest;
		}
		// The int term is sign-extended when XORed with the long gcd, so a negative term flips all
		// upper 32 bits.
		return x ^ (masked ^ Integer.rotateLeft(part, 16) ^ tail);
	}

	/**
	 * Hache la chaîne (lue à l'envers, 64 caractères au plus) avec un sel.
	 */
	public int hashStringWithSalt(String s, int salt) {
		int mix = salt ^ seed;
		int flipped = Integer.reverse(mix);
		int h = 305760191;
		int k = flipped ^ 0x123987bf;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// mix is rebuilt from h on every character, so past the first character the salt
			// survives only through k.
			mix = h + h + (h << (seed & 0x1f));
			for (int round = 0; round < 2; round++) {
				int scaled = (h + k) * 919;
				h = scaled ^ (Integer.highestOneBit(mix) ^ scaled) + (Integer.reverseBytes(k) ^ k);
			}
			int next;
			// For a non-zero, non-negative k this holds exactly when mix has k's highest set bit;
			// for a negative k exactly when mix is non-negative; for k = 0 never.
			if ((mix ^ k) < mix) {
				h += h ^ k;
				next = k + ((k + h) * 889 ^ mix + k);
			} else {
				next = k ^ (mix + k) * 349;
			}
			k = next - (seed + next) * 337;
			// Parsed as h ^= (ch + k) ^ (mix << (ch & 31)).
			h ^= ch + k ^ mix << (ch & 0x1f);
		}
		// For null or empty input the loop is skipped, and the result uses the salt-derived mix
		// and k directly.
		return Integer.rotateLeft(h, 29) ^ mix ^ k;
	}

	/**
	 * Renvoie le dernier index (32 premiers éléments) dont le hachage vaut la cible, sinon -1.
	 */
	public int findIndexOfValueAlt(int[] values, int target) {
		int mix = seed ^ target;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760331;
		int k = swapped ^ 0x1239884b;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			// Under wrap-around this is rotr(h, seed & 31) - v + ((reverse(mix) ^ mix) - (mix ^
			// k)).
			h = h + (Integer.rotateRight(h, seed & 0x1f) - (h + v)) + ((Integer.reverse(mix) ^ mix) - (mix ^ k));
			for (int round = 0; round < 4; round++) {
				// Signed comparison; with mix = 0 both sides are equal, so k is updated instead of
				// mix.
				if ((h ^ mix) > h) {
					mix ^= ((k | k) ^ k & 0x335) - (mix >> (h & 0x1f));
				} else {
					k += seed ^ h;
				}
			}
			mix += (v + h) * 139;
			for (int round = 0; round < 2; round++) {
				k -= mix + mix;
				h += seed + h;
			}
			// Matches when ((rotl(h, 16) - k) ^ mix) equals target; each later match overwrites
			// found.
			if ((Integer.rotateLeft(h, 16) - k ^ mix) == target) {
				found = idx;
			}
		}
		return found;
	}

	/**
	 * Découpe la chaîne (64 caractères au plus) en morceaux selon un masque.
	 */
	public List<String> splitStringByMask(String s) {
		int mix = seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305759881;
		int k = swapped ^ 0x12398689;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			// This splitter reads forward, so joined pieces keep the original order of the first
			// 64 characters.
			char ch = s.charAt(idx);
			int step;
			// Holds when ch is 0 or k is 1; for an odd ch only k = 1 qualifies.
			if (k * ch == ch) {
				step = h + (Integer.rotateLeft(mix, mix & 0x1f) - (k + mix));
				k += step + ch;
			} else {
				step = (h ^ Integer.reverseBytes(seed)) - (mix >>> (ch & 0x1f));
			}
			int diff = k - step;
			k -= (diff + ch) * 115 ^ (Integer.reverseBytes(mix) ^ mix);
			int part = diff - ((diff | diff) ^ diff & 0x2ef);
			h = part - (k - part ^ mix << (seed & 0x1f));
			builder.append(ch);
			// A cut needs the low three bits of ((rotl(h, 24) - k) ^ mix) all clear.
			if (((Integer.rotateLeft(h, 24) - k ^ mix) & 7) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/**
	 * Mélange les 32 premiers entiers.
	 */
	public int[] mixIntArrayBytes(int[] values) {
		int mix = seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305759899;
		int k = swapped ^ 0x1239869b;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			int step = (mix + k) * 741 - mix * k;
			int sel = h * h & 3;
			if (sel == 0) {
				step = Integer.rotateLeft(h, k & 0x1f);
			} else if (sel == 1) {
				h ^= (step + v) * 583 + Integer.rotateLeft(step, step & 0x1f);
			} else if (sel == 2) {
				k ^= step ^ step;
			} else {
				step = k ^ Integer.reverseBytes(h);
			}
			h += Integer.rotateRight(k, step & 0x1f) ^ (seed + h) * 779;
			mix = Integer.bitCount(k) ^ step ^ step;
			// Parsed as (k + ((h << (v & 31)) ^ (k + v))) ^ (mix - seed).
			k = k + (h << (v & 0x1f) ^ k + v) ^ mix - seed;
			// out[idx] is (rotl(h, 27) + k) ^ mix, so the output keeps the input length up to 32.
			out[idx] = Integer.rotateLeft(h, 27) + k ^ mix;
		}
		return out;
	}

	/**
	 * Répartit les 32 premiers entiers, mélangés, dans 7 seaux.
	 */
	public Map<Integer, List<Integer>> bucketIntsByMod7(int[] values) {
		int mix = seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760564;
		int k = swapped ^ 0x12398934;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			mix += mix - seed ^ h + k;
			Integer.bitCount(h);
			int shift = mix & 0x1f;
			int rotated = Integer.rotateRight(k, shift);
			// The shift binds before ==, so this tests whether mix >>> (mix & 31) equals 29.
			if (mix >>> shift == 29) {
				k ^= k * rotated - (seed ^ mix);
				rotated += mix * mix;
			} else {
				k += rotated + rotated;
			}
			h = Integer.rotateLeft(rotated, rotated & 0x1f) + rotated;
			// Seven buckets from the cleared-sign value; an all-ones value lands in bucket 1.
			int bucket = ((Integer.rotateLeft(h, 1) - k ^ mix) & 0x7fffffff) % 7;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			// Stores v ^ k, not v, in input order; the map only holds buckets that received a
			// value, ordered by first use.
			list.add(Integer.valueOf(v ^ k));
		}
		return map;
	}

	/**
	 * Hache la longueur de la chaîne (64 au plus) avec un sel ; le contenu n'est pas utilisé.
	 */
	public int hashStringKeyed(String s, int salt) {
		int mix = salt ^ seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760661;
		int k = swapped ^ 0x12398995;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		for (int idx = 0; idx < limit; idx++) {
			s.charAt(limit - 1 - idx);
			h += seed + mix;
			for (int round = 0; round < 1; round++) {
				// Signed comparison of (h + round) * 259 with mix; the enclosing loop runs once,
				// with round 0.
				if ((h + round) * 259 <= mix) {
					h = (k >>> (h & 0x1f)) + (Integer.bitCount(seed) ^ k);
				} else {
					k -= (Integer.reverseBytes(h) ^ k) - (k - round);
				}
			}
			Integer.rotateRight(k, mix & 0x1f);
			for (int round = 0; round < 4; round++) {
				h ^= mix + k;
			}
			mix ^= ((mix | k) ^ mix & 0x19c) + (k >>> (k & 0x1f));
			k += k + h ^ (Integer.reverseBytes(mix) ^ mix);
		}
		return Integer.rotateLeft(h, 1) + k ^ mix;
	}

	/**
	 * Sommes cumulées (en long) des 32 premiers entiers mélangés.
	 */
	public long[] prefixSumLongs(int[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760007;
		int k = bits ^ 0x12398707;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		long[] sums = new long[len];
		// Running total in long; additions wrap silently on overflow, so each sum is modulo 2^64.
		long total = 0L;
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			int step = (k ^ (Integer.highestOneBit(mix) ^ k))
					- ((h | v) ^ h & 0x275 ^ Integer.rotateRight(mix, seed & 0x1f));
			h += Integer.rotateRight(h, seed & 0x1f);
			for (int round = 0; round < 4; round++) {
				// Parsed as h += (mix + v) ^ (h << (mix & 31)).
				h += mix + v ^ h << (mix & 0x1f);
				// mix ^ mix cancels, so each round XORs mix with h - seed.
				mix ^= mix ^ mix ^ h - seed;
			}
			k = step + (mix ^ step);
			total += (long) (Integer.rotateLeft(h, 7) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
			// sums[idx] is the total of the first idx + 1 derived longs; sums[0] is just the first
			// one.
			sums[idx] = total;
		}
		return sums;
	}

	/**
	 * Génère au plus 64 longs dérivés du nombre demandé.
	 */
	public List<Long> generateLongsMixed(int count) {
		int mix = seed ^ count;
		int bits = Integer.bitCount(mix);
		int h = 305760285;
		int k = bits ^ 0x1239881d;
		List<Long> list = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			int back = limit - 1 - idx;
			for (int rest = 2; rest > 0; rest--) {
				// Takes h ^ h, which is 0, when the masked value is below h, otherwise h rotated
				// right by rest (2, then 1).
				mix -= ((h | k) ^ h & 0x1c9) < h ? h ^ h : Integer.rotateRight(h, rest & 0x1f);
			}
			int step = k - (k + seed) * 979;
			// (mix | mix) is mix, so sel is the low two bits of mix ^ (mix & 0x238).
			int sel = ((mix | mix) ^ mix & 0x238) & 3;
			if (sel == 0) {
				step += (step | step) ^ step & 0x32;
			} else if (sel == 1) {
				step -= Integer.rotateRight(step, seed & 0x1f);
			} else if (sel == 2) {
				mix -= (mix | step) ^ mix & 0x3a1 ^ ((mix | h) ^ mix & 0x38e);
			} else if (sel == 3) {
				h = Integer.highestOneBit(step) ^ step;
			} else {
				h ^= Integer.rotateRight(step, step & 0x1f) ^ (mix + h) * 139;
			}
			h -= mix - seed ^ ((h | seed) ^ h & 0x3c4);
			int part = step + (mix + mix);
			// back counts down from limit - 1, and highestOneBit(back) is 0 on the last entry.
			k = part - ((Integer.highestOneBit(back) ^ h) - (back ^ part));
			list.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) + k ^ mix) << 32 ^ h & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Mélange les 32 premiers entiers.
	 */
	public int[] mixIntArrayCopy(int[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760474;
		int k = bits ^ 0x123988da;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			int[] parts = new int[4];
			// Parsed as mix += (h >>> (h & 31)) ^ (k >>> (mix & 31)).
			mix += h >>> (h & 0x1f) ^ k >>> (mix & 0x1f);
			k += (mix | k) ^ mix & 0x61;
			parts[0] = Integer.reverseBytes(seed) ^ h;
			parts[1] = mix + k;
			int shift = mix & 0x1f;
			parts[2] = Integer.rotateRight(h, shift);
			parts[3] = Integer.rotateLeft(h, shift);
			for (int p = 0; p < 4; p++) {
				int part = parts[p];
			}
			// v enters here through a wrapping product with k.
			int product = v * k;
			int next;
			if (((k | k) ^ k & 0x2b3) > k) {
				next = product + ((k ^ k) - (mix >> shift));
			} else {
				next = product ^ k - mix;
			}
			h = k - next - (next ^ mix);
			// out[idx] is (rotl(h, 24) - k) ^ mix, one value per element read.
			out[idx] = Integer.rotateLeft(h, 24) - k ^ mix;
		}
		return out;
	}

	/**
	 * Répartit les caractères (64 au plus) dans 10 compteurs.
	 */
	public int[] bucketCharsMod10(String s) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760283;
		int k = flipped ^ 0x1239881b;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		int[] counts = new int[10];
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(idx);
			int step = k ^ ((h | h) ^ h & 0x1ec) ^ Integer.bitCount(mix);
			for (int round = 0; round < 4; round++) {
				step += h;
				// Parsed as mix += (reverse(step) ^ mix) - h * mix.
				mix += (Integer.reverse(step) ^ mix) - h * mix;
			}
			k = step + (mix + ch);
			h = (Integer.reverse(mix) ^ h) - (h << (k & 0x1f));
			mix += (ch | k) ^ k & 0x289 ^ ((mix | h) ^ mix & 0x154);
			// Ten slots; an all-ones value clears to 2147483647 and lands in slot 7; each
			// character adds 1 to 4.
			counts[((Integer.rotateLeft(h, 14) ^ mix ^ k) & 0x7fffffff) % 10] += (k & 3) + 1;
		}
		return counts;
	}

	/**
	 * Renvoie le dernier index (32 premiers éléments) dont le hachage vaut la cible, sinon -1.
	 */
	public int findIndexOfMatch(int[] values, int target) {
		int mix = seed ^ target;
		int k = 0x12398891 ^ Integer.reverse(mix);
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			// Parsed as (mix * v) ^ ((mix + mix) ^ (mix - v)).
			int step = mix * v ^ (mix + mix ^ mix - v);
			Integer.rotateRight(k, step & 0x1f);
			Integer.rotateLeft(k, v & 0x1f);
			for (int round = 0; round < 4; round++) {
				// Each round's rotation distance comes from k's own low five bits, so every round
				// depends on the previous one.
				k -= Integer.rotateRight(mix, k & 0x1f);
			}
			// mix keeps its starting value seed ^ target for the whole scan, so the test combines
			// step from the current element with the running k.
			if ((Integer.rotateLeft(step, 8) - k ^ mix) == target) {
				found = idx;
			}
		}
		return found;
	}

	/**
	 * Mélange simple d'un entier.
	 */
	public int mixIntSimple(int value) {
		int mix = seed ^ value;
		int flipped = Integer.reverse(mix);
		int h = 305760328;
		int combined = mix | value;
		int step = (flipped ^ 0x12398848) + (mix & 0x65 ^ combined);
		for (int round = 0; round < 2; round++) {
			Integer.rotateLeft(step, seed & 0x1f);
			step = 0;
		}
		// The loop leaves step at 0, so sel is (-mix) & 3; mix = 5 gives 3 and takes the last
		// branch.
		int sel = step - mix & 3;
		if (sel == 0) {
			mix += value * step - (combined ^ mix & 0x11f);
		} else if (sel == 1) {
			mix = step >>> 8;
		} else if (sel == 2) {
			h = Integer.rotateLeft(305760328, value & 0x1f);
		} else {
			step -= 305760328 - seed;
		}
		int rotated = Integer.rotateRight(step, mix & 0x1f);
		int merged = step | h;
		return rotated - (step & 0x66 ^ merged) ^ mix ^ Integer.rotateLeft(h & 0x89 ^ merged, 16) - step;
	}

	/**
	 * Répartit les 32 premiers entiers, mélangés, dans 7 seaux.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod7(int[] values) {
		int mix = seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760048;
		int k = swapped ^ 0x12398730;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			// k ^ k ^ (k - k) is 0, so the second term is k ^ mix.
			int step = (mix + v) * 767 + (k + (k ^ k ^ k - k) ^ mix);
			for (int round = 0; round < 3; round++) {
				mix = step >> (mix & 0x1f);
				h -= mix + mix;
			}
			for (int round = 0; round < 4; round++) {
				// The shift binds before <=, comparing mix >>> (h & 31) with 14 as signed ints.
				if (mix >>> (h & 0x1f) <= 14) {
					h += mix;
				} else {
					h -= mix - h;
				}
			}
			k = Integer.rotateRight(h, step & 0x1f) ^ step;
			// Seven buckets; an all-ones value lands in bucket 1.
			int bucket = ((Integer.rotateLeft(h, 10) - k ^ mix) & 0x7fffffff) % 7;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			// Stores v ^ k; bucket order follows first use.
			list.add(Integer.valueOf(v ^ k));
		}
		return map;
	}

	/**
	 * Hache la chaîne (lue à l'envers, 64 caractères au plus) avec un sel.
	 */
	public int hashStringSalted(String s, int salt) {
		int mix = salt ^ seed;
		int flipped = Integer.reverse(mix);
		int h = 305760621;
		int k = flipped ^ 0x1239896d;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// (h | h) ^ (h & 0x7a) is h with the 0x7a bits cleared.
			int step = h - (mix ^ h ^ ((h | h) ^ h & 0x7a));
			mix += step + mix;
			int part = (step >>> (ch & 0x1f)) - (k & 0x347 ^ (k | mix));
			int sel = mix - mix & 3;
			if (sel != 0) {
				mix -= sel != 1 ? step ^ part : (step << (seed & 0x1f)) - mix * ch;
			} else {
				step = step - step + ((seed | mix) ^ mix & 0x25);
			}
			h = step - (Integer.reverse(seed) ^ mix);
			// Computed from part and mix only; the previous k does not carry into it.
			k = part - (part + mix) * 167;
			for (int round = 0; round < 1; round++) {
				// Runs once; the compare tests whether the masked mix equals k exactly.
				if (((mix | h) ^ mix & 0x198) == k) {
					mix ^= mix + ch + Integer.rotateLeft(mix, h & 0x1f);
				} else {
					k ^= seed * mix;
				}
			}
		}
		return Integer.rotateLeft(h, 1) ^ mix ^ k;
	}

	/**
	 * Renvoie le dernier index (32 premiers éléments) dont le hachage vaut la cible, sinon -1.
	 */
	public int findMatchIndex(int[] values, int target) {
		int mix = seed ^ target;
		int swapped = Integer.reverseBytes(mix);
		int h = 305759863;
		int k = swapped ^ 0x12398677;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int idx = 0; idx < len; idx++) {
			// Parsed as mix - (values[idx] + k + (mix << (seed & 31))).
			int step = mix - (values[idx] + k + (mix << (seed & 0x1f)));
			mix = step ^ (Integer.highestOneBit(step) ^ step ^ (seed + k) * 151);
			for (int round = 0; round < 2; round++) {
				h += k >>> (seed & 0x1f);
			}
			for (int round = 0; round < 3; round++) {
				mix ^= Integer.rotateRight(k, k & 0x1f) + ((k | mix) ^ k & 0x361);
				h -= Integer.reverseBytes(seed) ^ k;
			}
			// Parsed as k ^ h ^ (mix - k).
			k = k ^ h ^ mix - k;
			if ((Integer.rotateLeft(h, 13) - k ^ mix) == target) {
				found = idx;
			}
		}
		return found;
	}

	/**
	 * Répartit les 32 premiers entiers, mélangés, dans 10 seaux.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod10(int[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305759918;
		int k = bits ^ 0x123986ae;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int idx = 0; idx < len; idx++) {
			int[] parts = new int[4];
			int v = values[idx];
			int step = mix - ((k ^ h) + (Integer.highestOneBit(h) ^ k));
			k ^= (k + seed) * 377;
			// (step | step) ^ (step & 0x332) is step with the 0x332 bits cleared, and step - step
			// adds 0.
			int acc = ((step | step) ^ step & 0x332) + (step - step);
			h = (seed + k) * 833;
			parts[0] = k - v;
			parts[1] = Integer.highestOneBit(k) ^ k;
			parts[2] = (k | k) ^ k & 0x1a3;
			parts[3] = h >> (v & 0x1f);
			for (int p = 0; p < 4; p++) {
				// acc + (X - (acc + k)) is X - k, so after the loop acc equals rotr(h, parts[3] &
				// 31) - k.
				acc += Integer.rotateRight(h, parts[p] & 0x1f) - (acc + k);
			}
			mix = k + v - (seed + h) * 789 ^ acc;
			// Ten buckets; an all-ones value lands in bucket 7.
			int bucket = ((Integer.rotateLeft(h, 7) + k ^ mix) & 0x7fffffff) % 10;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			list.add(Integer.valueOf(v ^ k));
		}
		return map;
	}

	/**
	 * Sommes cumulées (en long) des 32 premiers entiers mélangés.
	 */
	public long[] prefixSumLongs2(int[] values) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305759903;
		int k = flipped ^ 0x1239869f;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		long[] sums = new long[len];
		long total = 0L;
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			for (int round = 0; round < 3; round++) {
				k -= (k ^ seed) + (mix - k);
				mix += (mix >>> (k & 0x1f)) - Integer.rotateLeft(h, seed & 0x1f);
			}
			int step;
			// For a negative mix this is always false, since the shifted value is non-negative or,
			// at distance 0, equal to mix.
			if (mix >>> (mix & 0x1f) < mix) {
				h -= (h | v) ^ h & 0x149;
				step = h - v ^ k >>> (h & 0x1f);
			} else {
				step = (seed + k) * 301 - (mix - mix);
			}
			h += step;
			int part = k ^ ((mix | k) ^ mix & 0x254);
			k = part ^ part * v ^ h << (v & 0x1f);
			// Adds the packed long (upper (rotl(h, 15) + k) ^ mix, lower h unsigned) to the
			// running total.
			total += (long) (Integer.rotateLeft(h, 15) + k ^ mix) << 32 ^ h & 0xffffffffL;
			sums[idx] = total;
		}
		return sums;
	}

	/**
	 * Renvoie le dernier index (32 premiers éléments) dont le hachage vaut la cible, sinon -1.
	 */
	public int findIndexByRotation(int[] values, int target) {
		int mix = seed ^ target;
		int flipped = Integer.reverse(mix);
		int h = 305760813;
		int k = flipped ^ 0x12398a2d;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			int step = mix ^ (mix + v) * 145 - (seed + mix);
			// The same low five bits of v set both the h shift here and the k shift into mix
			// below.
			int shift = v & 0x1f;
			int part = k + (h >>> shift);
			for (int round = 0; round < 3; round++) {
				step -= (h | part) ^ h & 0x85;
				// h is XORed with its own square, wrapping.
				h ^= h * h;
			}
			k = part - (step + (h + step) * 859 + seed - ((part | part) ^ part & 0x34a));
			// mix is rebuilt from k alone on each element.
			mix = k << shift;
			if ((Integer.rotateLeft(h, 13) + k ^ mix) == target) {
				found = idx;
			}
		}
		return found;
	}

	/**
	 * Répartit les positions de la chaîne (64 au plus) dans 7 compteurs ; le contenu n'est pas utilisé.
	 */
	public int[] bucketPositionsMod7(String s) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760613;
		int k = bits ^ 0x12398965;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		int[] counts = new int[7];
		for (int idx = 0; idx < limit; idx++) {
			s.charAt(limit - 1 - idx);
			int step = k + (Integer.rotateRight(k, k & 0x1f) + (mix + mix) * 699);
			for (int round = 0; round < 2; round++) {
				// step ^ (step ^ mix) is mix, so each round sets step to mix.
				step ^= step ^ mix;
			}
			for (int round = 0; round < 4; round++) {
				// Holds when h is 0, when h is positive and the sum does not wrap, or when a
				// negative h wraps the sum below Integer.MIN_VALUE.
				if (step + h >= step) {
					h = (h ^ step) + (seed ^ h);
				} else {
					mix -= (h + h) * 743;
				}
			}
			k = (step ^ Integer.reverse(h)) + seed * mix;
			mix -= Integer.rotateLeft(mix, k & 0x1f) ^ (Integer.highestOneBit(k) ^ h);
			counts[((Integer.rotateLeft(h, 20) + k ^ mix) & 0x7fffffff) % 7] += (k & 3) + 1;
		}
		return counts;
	}

	/**
	 * Mélange les 32 premiers entiers puis les trie par insertion.
	 */
	public int[] insertionSortInts(int[] values, boolean descending) {
		int mix = seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760656;
		int k = swapped ^ 0x12398990;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			int step = h ^ Integer.rotateRight(h, mix & 0x1f) - (Integer.bitCount(h) ^ mix);
			int part = ((mix | k) ^ mix & 0x3e3) + Integer.rotateRight(mix, step & 0x1f);
			int product = part * step;
			k ^= product - (part ^ step);
			h = step + product;
			for (int round = 0; round < 3; round++) {
				if ((k ^ round) >= part) {
					part -= (part << (part & 0x1f)) - (h + k) * 403;
				} else {
					k = h + h;
				}
			}
			mix = part - (k >>> (v & 0x1f) ^ (Integer.lowestOneBit(seed) ^ k));
			out[idx] = Integer.rotateLeft(h, 14) ^ mix ^ k;
		}
		// Insertion sort: each out[pos] moves left past larger entries, or smaller ones when
		// descending; the strict comparison stops at equal values, so they keep their order.
		for (int pos = 1; pos < len; pos++) {
			int current = out[pos];
			int j;
			for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
				out[j + 1] = out[j];
			}
			out[j + 1] = current;
		}
		return out;
	}

	/**
	 * Mélange les 32 premiers entiers.
	 */
	public int[] mixIntArrayScaled(int[] values) {
		int mix = seed;
		int bits = Integer.bitCount(mix);
		int h = 305760410;
		int k = bits ^ 0x1239889a;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			for (int round = 0; round < 2; round++) {
				h ^= h ^ h;
				mix += (Integer.highestOneBit(round) ^ k) - (h - k);
			}
			Integer.rotateLeft(k, seed & 0x1f);
			// Parsed as k ^= (k + v) ^ (mix - mix), which is k ^= k + v.
			k ^= k + v ^ mix - mix;
			int sum = v + k;
			// sum * 989 + sum is sum * 990 under wrap-around.
			h = sum * 989 + sum;
			mix *= h;
			out[idx] = Integer.rotateLeft(h, 7) + k ^ mix;
		}
		return out;
	}

	/**
	 * Découpe la chaîne inversée (64 caractères au plus) en morceaux.
	 */
	public List<String> splitStringWords(String s) {
		int mix = seed;
		int swapped = Integer.reverseBytes(mix);
		int h = 305760261;
		int k = swapped ^ 0x12398805;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			for (int round = 0; round < 4; round++) {
				// Parsed as h + ((k | k) ^ (k & 0x137)) + ((mix + mix) * 21 + (mix >> (mix &
				// 31))).
				h = h + ((k | k) ^ k & 0x137) + ((mix + mix) * 21 + (mix >> (mix & 0x1f)));
			}
			for (int round = 0; round < 4; round++) {
				mix += mix >> (k & 0x1f);
				k += Integer.rotateLeft(mix, seed & 0x1f) ^ ((mix | mix) ^ mix & 0x3a3);
			}
			int step = h + (k << (h & 0x1f));
			int part = step + (step - k);
			mix ^= mix - ch ^ k - k;
			h = part ^ (Integer.highestOneBit(ch) ^ k) - (mix >>> (part & 0x1f));
			builder.append(ch);
			// A cut follows when bit 2 of rotl(h, 11) ^ mix ^ k is clear; joined pieces give the
			// first 64 characters reversed.
			if (((Integer.rotateLeft(h, 11) ^ mix ^ k) & 4) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/**
	 * Mélange d'un entier avec la graine.
	 */
	public int mixIntSeeded(int value) {
		int mix = seed ^ value;
		int bits = Integer.bitCount(mix);
		int h = 305760638;
		int k = bits ^ 0x1239897e;
		int step = ((k ^ mix * k) + 305760638) * 731 ^ mix * 305760638;
		int part = mix * mix ^ (step ^ value);
		// The else branch runs only when part >>> (seed & 31) equals the constant exactly.
		if (part >>> (seed & 0x1f) != 305760638) {
			step = step & 0x1c8 ^ (step | step);
			int rotated = Integer.rotateRight(step, step & 0x1f);
			part += Integer.rotateLeft(step, value & 0x1f) ^ rotated;
		} else {
			h = 0x1239897e ^ (part ^ seed) - (step + part) * 33;
		}
		// Parsed as (rotl(h, 28) + step) ^ part.
		return Integer.rotateLeft(h, 28) + step ^ part;
	}

	/**
	 * Copie la map en préfixant chaque clé et en lui ajoutant un suffixe hexadécimal.
	 */
	public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760377;
		int k = flipped ^ 0x12398879;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			int step = k ^ Integer.rotateRight(h, mix & 0x1f) - (mix + k) * 279;
			int part;
			// Signed comparison of mix + keyHash, which may wrap, with h.
			if (mix + keyHash > h) {
				int sum = keyHash + step;
				h += sum;
				part = sum - (mix << (h & 0x1f));
			} else {
				part = mix - mix;
			}
			h = h + part + (step + mix ^ mix * mix);
			k = (step ^ h + step) + (mix + mix) + ((mix ^ mix) - (seed + h));
			// Same key shape as prefixMapKeys, with prefix, key and an unsigned hex suffix of 1 to
			// 8 characters; the value is copied through String.valueOf.
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) ^ mix ^ k), String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * PGCD de deux valeurs décalées, mélangé au hachage.
	 */
	public long gcdMixLongs2(int first, int second) {
		int mix = first ^ second ^ seed;
		int k = Integer.bitCount(mix) ^ 0x123986f9;
		int step = mix - (mix ^ 0x123986f9);
		for (int round = 0; round < 2; round++) {
			// Each round sets step to k minus the constant, so the starting value of step is
			// replaced.
			step = k - 305759993;
		}
		int part = k ^ Integer.rotateRight(305759993, 25) + (step ^ Integer.reverseBytes(k));
		int mixed = part + (part ^ seed);
		int offset = 305759993 - seed;
		long x = Math.abs((long) first) + (offset & 0xff) + 1L;
		// y is |second| + 250, at least 250, so Euclid's loop always ends.
		long y = Math.abs((long) second) + 249 + 1L;
		while (y != 0L) {
			long rest = x % y;
			x = y;
			y = rest;
		}
		// The int term is sign-extended before the XOR, so a negative term flips the gcd's upper
		// 32 bits.
		return x ^ (offset ^ Integer.rotateLeft(305759993, 15) - mixed);
	}

	/**
	 * Produit un caractère ASCII imprimable par caractère (64 au plus).
	 */
	public String hashStringChars(String s) {
		int mix = seed;
		int flipped = Integer.reverse(mix);
		int h = 305760843;
		int k = flipped ^ 0x12398a4b;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(idx);
			// k - k is 0, so base is 0 and step starts equal to h.
			int base = k - k;
			int step = h - base;
			int sel = step * k & 3;
			if (sel == 0) {
				step ^= step;
			} else if (sel == 1) {
				mix = (mix ^ Integer.reverse(mix)) - (k ^ ch);
			} else if (sel == 2) {
				int add = base + Integer.rotateRight(step, step & 0x1f);
				step += add;
			} else if (sel == 3) {
				k -= (k + step) * 977;
			} else {
				int add = seed * step - (k + ch);
				step += add;
			}
			mix ^= mix >> (seed & 0x1f) ^ ((k | step) ^ k & 0x360);
			for (int round = 0; round < 2; round++) {
				mix += k >>> (seed & 0x1f);
				step ^= (k << (step & 0x1f)) + k * k;
			}
			int part = step ^ mix * mix;
			h = part - (k >> (ch & 0x1f) ^ ((part | part) ^ part & 0x2cd));
			// Codes fall between 32 and 95, so each character read gives one printable character.
			builder.append((char) (((Integer.rotateLeft(h, 13) ^ mix ^ k) & 0x3f) + 32));
		}
		return builder.toString();
	}
}
