/*
 * Deterministic integer mixing routines that turn strings, int, long and double arrays, int
 * matrices, string maps and int pairs into hashes, hashed map keys, buckets, split text and scaled
 * values. Each public method stands alone: it seeds local state, acc and mixer values from the
 * seed field, sometimes together with a salt, target or count argument, and folds each input
 * element into them with shifts, rotations and multiplications. Its output is taken from a final
 * combination such as rotateLeft(acc, k) joined with mixer and state. Seed is the only instance
 * value any method reads, and no method writes to instance fields, so equal seeds give equal
 * results. Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64
 * generated values, and null inputs are treated as empty. Int arithmetic wraps on overflow, and
 * shift and rotate distances are taken modulo 32.
 */
package app.hash71;

import app.hash20.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashDigest {
	/**
	 * Every method starts its mixing from this value. It is public and not final, so assigning it
	 * changes every later result; the methods themselves never write it.
	 */
	public int seed = 280866;
	/**
	 * Assigned once by the constructor to a fixed value; being final, it cannot change afterwards.
	 */
	public final long baseKey;

	/**
	 * Only the final field needs a value here, because seed already gets its starting value from
	 * its declaration.
	 */
	public HashDigest() {
		baseKey = 126499833L;
	}

	// counts trimmed words, each suffixed with a hash-derived hex digit
	public Map<String, Integer> hashCounts(String[] words) {
		// State starts at seed, acc at a fixed value, and mixer mixes the byte-reversed seed with
		// a fixed mask, so two instances with the same seed produce the same map.
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500422;
		int mixer = reverseBytes ^ 0x78a3e46;
		// At most the first 32 words are counted, and a null array gives an empty map; with 40
		// words, indices 32 to 39 are never read.
		int limit = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> result = new LinkedHashMap<String, Integer>();
		for (int idx = 0; idx < limit; idx++) {
			String word = words[idx];
			if (word != null) {
				word.hashCode();
			}
			// From here to the mixer update, state, acc, rot and mixer advance once per word and
			// carry into the next word, so each word's suffix depends on how many words came
			// before it.
			int p = (mixer ^ state) - (state + state);
			int q = acc ^ (Integer.reverse(acc) ^ p ^ acc >> (state & 0x1f));
			int rot = Integer.rotateLeft(q, p & 0x1f);
			acc = q + (state + rot);
			for (int round = 3; round >= 0; round--) {
				state += acc * rot;
				acc += rot << (round & 0x1f);
			}
			for (int r = 0; r < 4; r++) {
				acc -= rot * state;
				rot -= (rot | acc) ^ rot & 0x3af;
			}
			mixer = rot ^ acc >>> (acc & 0x1f);
			// The key is the trimmed word followed by the hex form of a 5-bit value, so the suffix
			// is one or two digits from 0 to 1f, and a null word adds nothing before it. Example:
			// " ab " with a masked value of 0x1a gives "ab1a"; with 0x07 it gives "ab7".
			String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mixer ^ state) & 0x1f);
			// Equal keys are merged: the first occurrence stores 1 and each repeat stores the
			// previous count plus 1. The LinkedHashMap keeps keys in the order they first
			// appeared.
			Integer count = result.get(key);
			int total = 1;
			if (count != null) {
				total = 1 + count.intValue();
			}
			result.put(key, total);
		}
		return result;
	}

	// running sum of per-value hashes
	public long[] cumulativeHashes(int[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500124;
		int mixer = reverse ^ 0x78a3d1c;
		// A null array gives a zero-length result; otherwise only the first 32 values are hashed,
		// and the output has the same length as that prefix.
		int limit = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[limit];
		long total = 0L;
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			// The unsigned shift of state by acc's low five bits, minus a scaled sum of acc and
			// mixer, gives p; its low five bits then serve as the rotation distance for this step.
			int p = (state >>> (acc & 0x1f)) - (acc + mixer) * 603;
			int shift = p & 0x1f;
			int q = state ^ Integer.rotateLeft(p, shift);
			for (int round = 3; round > 0; round--) {
				int t = q ^ (Integer.highestOneBit(mixer) ^ q);
				q = t - (mixer ^ round ^ t + round);
			}
			state = q - Integer.rotateRight(q, shift);
			Integer.rotateRight(p, shift);
			for (int r = 0; r < 3; r++) {
				mixer -= p >> (state & 0x1f);
			}
			acc = p - (state - mixer);
			// Each step builds one long: the high 32 bits come from the rotate, subtract and xor
			// mix, and the low 32 bits are acc. Masking with 0xffffffffL stops a negative acc from
			// sign-extending into the high half. The running sum wraps silently on overflow.
			total += (long) (Integer.rotateLeft(acc, 10) - mixer ^ state) << 32 ^ acc & 0xffffffffL;
			// out[i] holds the sum of terms 0 through i, so term i equals out[i] - out[i-1], with
			// out[-1] taken as 0.
			out[idx] = total;
		}
		return out;
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> hashEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500387;
		int mixer = reverse ^ 0x78a3e23;
		Map<String, String> result = new LinkedHashMap<String, String>();
		// A null map returns a new empty map rather than null.
		if (entries == null) {
			return result;
		}
		// A null prefix is treated as the empty string, so keys then consist of the original key
		// and the suffix only.
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			// String.valueOf turns a null key into the text "null", so hashCode is never called on
			// null and null keys are suffixed like any other.
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			// The key's hash enters acc both as a rotation distance and as a scaled term. Acc and
			// state carry over from earlier entries, so the suffix depends on the keys before it
			// and on the map's iteration order.
			acc = acc + Integer.rotateLeft(state, hashCode & 0x1f) - ((hashCode + mixer) * 673 + (mixer >>> (state & 0x1f)));
			for (int round = 3; round > 0; round--) {
				// Each of the three rounds compares, as signed ints, state's top bit xored with
				// acc against mixer, and picks one of two updates for state.
				state += (Integer.highestOneBit(state) ^ acc) <= mixer ? state + state ^ (mixer ^ state)
						: Integer.rotateRight(state, state & 0x1f) - (mixer - round);
			}
			state += Integer.lowestOneBit(state) ^ state;
			// The new key is prefix, key and the full int in hex, which is 1 to 8 digits and 8
			// when negative. Example: prefix "p_", key "id", value 0x2f gives "p_id2f".
			// String.valueOf turns null values into "null". If two new keys coincide, the later
			// put replaces the earlier value.
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mixer ^ state), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// groups masked values into 9 hash buckets, in insertion order
	public Map<Integer, List<Integer>> bucketByHash(int[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500815;
		int mixer = reverse ^ 0x78a3fcf;
		// Only the first 32 values are bucketed, and a null array gives an empty map.
		int limit = values == null ? 0 : Math.min(values.length, 32);
		// In the LinkedHashMap, bucket numbers appear in the order they were first used, not in
		// numeric order, and a bucket exists only once a value has landed in it.
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			int p = mixer + (this.seed + state) * 483;
			acc -= (Integer.lowestOneBit(value) ^ acc) - (Integer.reverse(acc) ^ p);
			int q;
			// The branch depends on whether shifting p left by seed's low five bits changes it;
			// with a zero shift distance, or with certain bit patterns of p, the else branch runs.
			if (p << (this.seed & 0x1f) != p) {
				int t = p ^ (this.seed + state ^ Integer.rotateRight(p, p & 0x1f));
				q = t + (acc + t) * 403;
			} else {
				q = p - (((acc | state) ^ acc & 0x292) + (acc >> (p & 0x1f)));
			}
			mixer = q ^ (Integer.bitCount(acc) ^ acc);
			for (int r = 0; r < 4; r++) {
				acc = state * state + mixer * state;
				mixer ^= ((state | r) ^ state & 0xbf) + (mixer + state) * 949;
			}
			// Clearing the sign bit before % 9 keeps the index in 0 to 8, because % on a negative
			// int would give a negative remainder. Example: a masked value of 22 gives bucket 4.
			int bucket = ((Integer.rotateLeft(acc, 11) - mixer ^ state) & 0x7fffffff) % 9;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(bucket, list);
			}
			// Lists hold value XOR mixer rather than the raw value, in input order within each
			// bucket.
			list.add(Integer.valueOf(value ^ mixer));
		}
		return buckets;
	}

	// groups masked values into 5 sorted hash buckets, walking the input backwards
	public Map<Integer, List<Integer>> bucketSorted(int[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500759;
		int mixer = reverseBytes ^ 0x78a3f97;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		// The TreeMap iterates bucket numbers in ascending order, 0 to 4, whatever order they were
		// filled in.
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int idx = 0; idx < limit; idx++) {
			// Walks the capped input backwards: with three values the order is index 2, 1, 0, so
			// each list holds its masked values in reverse input order. With more than 32 values
			// it starts at index 31.
			int value = values[limit - 1 - idx];
			int p = acc - ((acc >>> (mixer & 0x1f)) + state * mixer);
			int q = state + (mixer << (state & 0x1f));
			acc = p - (p + p - ((q | mixer) ^ q & 0x317));
			int t = q + (q + q);
			// The value's low five bits set the rotation distance, which is how the input reaches
			// state in this step.
			state = Integer.rotateLeft(t, value & 0x1f) + (t ^ acc);
			// The signed comparison picks between adding a rotated term to state and resetting acc
			// from state shifted by seed's low five bits.
			if ((mixer ^ mixer & 0x382) > state) {
				state += acc + state - Integer.rotateRight(mixer, this.seed & 0x1f);
			} else {
				acc = state >>> (this.seed & 0x1f);
			}
			// The mask and % 5 keep the bucket in 0 to 4; example: a masked value of 13 goes to
			// bucket 3.
			int bucket = ((Integer.rotateLeft(acc, 9) + mixer ^ state) & 0x7fffffff) % 5;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(bucket, list);
			}
			list.add(Integer.valueOf(value ^ mixer));
		}
		return buckets;
	}

	// salted hash of up to 64 chars, read from the end
	public int hashString(String s, int salt) {
		// Salt and seed are xored into the starting state, and seed is read again in each round's
		// comparison below.
		int state = salt ^ seed;
		int reverse = Integer.reverse(state);
		int acc = 126500405;
		int mixer = reverse ^ 0x78a3e35;
		if (s == null) {
			s = "";
		}
		// Only the first 64 characters are used, and a null string hashes like the empty string.
		int limit = Math.min(s.length(), 64);
		for (int idx = 0; idx < limit; idx++) {
			// Reads the used prefix back to front: "abc" is processed as c, b, a. For a
			// 100-character string the indices run 63 down to 0, and characters 64 to 99 are never
			// read.
			char ch = s.charAt(limit - 1 - idx);
			acc -= mixer * ch - (acc + mixer);
			int p = mixer - (state + acc + (state >> (mixer & 0x1f)));
			for (int round = 0; round < 3; round++) {
				// Each of the three rounds compares state - seed with acc. The first branch mixes
				// the character in both through OR and as a shift distance taken from its low five
				// bits; the other folds in p.
				acc += state - seed <= acc ? (state | ch) ^ state & 0x53 ^ acc << (ch & 0x1f) : acc ^ p;
			}
			state = ch + acc - (state >> (acc & 0x1f));
			mixer = p - ((Integer.highestOneBit(acc) ^ state) - (Integer.lowestOneBit(p) ^ p));
		}
		// For empty input the loop never runs, so the result comes from the initial acc, state and
		// mixer and depends only on salt and seed.
		return Integer.rotateLeft(acc, 14) ^ state ^ mixer;
	}

	// weighted histogram over 11 hash buckets
	public int[] charHistogram(String s) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126499859;
		int mixer = bitCount ^ 0x78a3c13;
		if (s == null) {
			s = "";
		}
		// At most 64 characters are processed; a null string gives a histogram of eleven zeros.
		int limit = Math.min(s.length(), 64);
		int[] hist = new int[11];
		for (int idx = 0; idx < limit; idx++) {
			Integer.highestOneBit(s.charAt(idx));
			for (int r = 0; r < 2; r++) {
				state ^= mixer;
			}
			int p = state ^ acc >> (acc & 0x1f);
			acc += p ^ p;
			state = p + (acc + acc ^ mixer - mixer);
			// Xoring in the bit-reversed seed on every step ties each bucket choice to the seed as
			// well as to the running state.
			state ^= Integer.reverse(this.seed);
			acc -= (mixer + acc) * 647 ^ mixer + mixer;
			// The sign-bit mask keeps the index in 0 to 10. Each step adds a weight of (mixer & 3)
			// + 1, which is 1 to 4, so the counts add up to between limit and 4 * limit; a mixer
			// ending in binary 10 adds 3.
			hist[((Integer.rotateLeft(acc, 4) - mixer ^ state) & 0x7fffffff) % 11] += (mixer & 3) + 1;
		}
		return hist;
	}

	// maps each char, read from the end, to a printable char in 32..95
	public String mixString(String s) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500210;
		int mixer = reverseBytes ^ 0x78a3d72;
		if (s == null) {
			s = "";
		}
		// Output length equals the number of characters read, which is at most 64; null and empty
		// input both give "".
		int limit = Math.min(s.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			// Characters are consumed from the end of the used prefix, so output position 0
			// corresponds to input position limit - 1.
			char ch = s.charAt(limit - 1 - idx);
			for (int round = 2; round >= 0; round--) {
				// state - state is always 0, so the first branch runs when round is 2 or 1 and the
				// else branch runs when round is 0, which sets state to mixer.
				if (state - state < round) {
					mixer += (mixer << (mixer & 0x1f)) + ((state | acc) ^ state & 0x6f);
				} else {
					state += mixer - state;
				}
			}
			int shift = ch & 0x1f;
			Integer.rotateLeft(acc, shift);
			// The character's low five bits set how far state is shifted, which is how the
			// character feeds p and then the next mixer.
			int p = state << shift;
			Integer.rotateLeft(acc, acc & 0x1f);
			for (int r = 0; r < 2; r++) {
				acc ^= acc * acc;
			}
			mixer = p ^ Integer.highestOneBit(this.seed);
			// Six low bits plus 32 put every output character between 32 and 95, that is, from
			// space to underscore. Example: a masked value of 33 gives 65, 'A'.
			builder.append((char) (((Integer.rotateLeft(acc, 11) - mixer ^ state) & 0x3f) + 32));
		}
		return builder.toString();
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> digestEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500442;
		int mixer = bitCount ^ 0x78a3e5a;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (entries == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			// Mixer is recomputed only when twice acc, wrapped as an int, is below the key's hash
			// in a signed comparison; otherwise it keeps its previous value.
			if (acc + acc < hashCode) {
				int p = mixer + ((state & 0x87 ^ (state | state)) - (Integer.lowestOneBit(acc) ^ mixer));
				mixer = p + Integer.rotateRight(p, p & 0x1f);
			}
			acc ^= mixer + acc;
			Integer.rotateRight(mixer, mixer & 0x1f);
			// Evaluates as (acc - seed) xor (hashCode + acc), so the key's hash reaches the new
			// state directly.
			state = acc - this.seed ^ hashCode + acc;
			// Same key format as the other entry-key methods: prefix, key and a 1 to 8 digit hex
			// suffix, with null values stored as "null" and later duplicates overwriting earlier
			// ones.
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mixer), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> mixEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500484;
		int mixer = reverse ^ 0x78a3e84;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (entries == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			for (int r = 0; r < 2; r++) {
				// Each of two rounds tests state shifted right by its own low five bits against 5.
				// It either folds the key hash into state or rebuilds acc from shifted copies of
				// mixer.
				if (state >> (state & 0x1f) <= 5) {
					state ^= (state | hashCode) ^ state & 0x1ad;
				} else {
					acc = (mixer >> (this.seed & 0x1f)) - (mixer >>> (acc & 0x1f));
				}
			}
			// Adding acc squared links the next step to everything folded in so far, so suffixes
			// depend on the order of earlier entries.
			state += acc * acc;
			int shift = hashCode & 0x1f;
			// The key's low five bits set both the rotation of state and the shift of acc.
			int p = mixer ^ Integer.rotateRight(state, shift) - (acc << shift);
			acc += state;
			Integer.reverse(p);
			for (int r = 0; r < 2; r++) {
				acc ^= p + p;
			}
			mixer = p - (p ^ p ^ (Integer.highestOneBit(acc) ^ state));
			// The suffix combines rotated acc, mixer and state and is the int's hex form, 1 to 8
			// digits.
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mixer ^ state), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// running sum of per-value hashes
	public long[] foldIntsToLongs(int[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500794;
		int mixer = reverseBytes ^ 0x78a3fba;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[limit];
		long total = 0L;
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			// Four rounds advance state and acc before the value is read, so even a zero value
			// moves the running total.
			for (int r = 0; r < 4; r++) {
				state += (mixer + state) * 583 - (state + this.seed);
				acc += state >>> (this.seed & 0x1f);
			}
			// The value enters bit-reversed, and its low five bits also set how far mixer is
			// shifted.
			int p = acc + ((Integer.reverse(value) ^ mixer) - (mixer << (value & 0x1f)));
			mixer *= state;
			acc = p - (p + value - (value ^ mixer));
			// The high word is the rotate and xor mix, the low word is acc without sign extension,
			// and the sum wraps on overflow.
			total += (long) (Integer.rotateLeft(acc, 10) ^ state ^ mixer) << 32 ^ acc & 0xffffffffL;
			// out[i] is the total of terms 0 through i; a difference of neighbours gives a single
			// term.
			out[idx] = total;
		}
		return out;
	}

	// splits the reversed text where a hash bit is clear
	public String[] splitByParity(String s) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500579;
		int mixer = reverse ^ 0x78a3ee3;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// The low two bits of (mixer | ch) xor (mixer & 0x197) pick one of four updates, so
			// the current character steers which of state or acc changes.
			switch (((mixer | ch) ^ mixer & 0x197) & 3) {
				case 0:
					state -= mixer - state;
					break;
				case 1:
					state += mixer * acc + (state - acc);
					break;
				case 2:
					acc += ((mixer | state) ^ state & 0x1a7) + (acc << (ch & 0x1f));
					break;
				default:
					state >>>= this.seed & 0x1f;
					break;
			}
			// Mixer is rebuilt from acc and state alone, ready for the next character's branch
			// choice.
			mixer = (Integer.highestOneBit(acc) ^ acc) + (acc + state) * 663;
			// Every character is appended before the cut test, so no part is ever empty and the
			// parts joined together equal the used prefix reversed. Example: "abc" could give
			// ["c", "ba"].
			builder = builder.append(ch);
			// A part is closed when bit 2 (value 4) of the mix is clear.
			if (((Integer.rotateLeft(acc, 30) + mixer ^ state) & 4) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// Characters left after the last cut form a final part; empty or null input returns an
		// empty array.
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	// weighted histogram over 6 hash buckets
	public int[] bucketCounts(String s) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500749;
		int mixer = reverseBytes ^ 0x78a3f8d;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		int[] buckets = new int[6];
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(idx);
			// state xor state is 0, so this subtracts state shifted right by mixer's low five
			// bits.
			mixer -= state >> (mixer & 0x1f) ^ (state ^ state);
			int p = state ^ state >> (state & 0x1f);
			int q = acc | acc;
			state = p + ((acc & 0x370 ^ q) - (p >>> (p & 0x1f)));
			// The low two bits of (state | seed) xor (state & 0x28d) choose among four updates;
			// only the default case reads the character.
			switch (((state | this.seed) ^ state & 0x28d) & 3) {
				case 0:
					mixer += q ^ acc & 0x329 ^ mixer >>> (this.seed & 0x1f);
					break;
				case 1:
					acc -= this.seed * mixer;
					break;
				case 2:
					mixer -= state + mixer;
					break;
				default:
					mixer -= (state | ch) ^ state & 0x372;
					break;
			}
			for (int round = 2; round > 0; round--) {
				// Each of two rounds tests (acc | round) xor (acc & 0x1fa) against 6. The match
				// path rebuilds acc from mixer and the character, and the other path adds a scaled
				// mixer to state.
				if (((acc | round) ^ acc & 0x1fa) == 6) {
					acc = mixer - ch - (Integer.reverseBytes(state) ^ state);
				} else {
					state += (mixer + mixer) * 457;
				}
			}
			// The index is masked to be non-negative and reduced to 0 to 5, and each step adds a
			// weight from 1 to 4 taken from mixer's low two bits.
			buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mixer) & 0x7fffffff) % 6] += (mixer & 3) + 1;
		}
		return buckets;
	}

	// splits the reversed text where the lowest hash bit is clear
	public String[] splitByBit(String s) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500775;
		int mixer = reverse ^ 0x78a3fa7;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			// Holds state rotated right and mixer shifted right by the same acc-derived distance;
			// round r of the next loop folds terms[r] into mixer.
			int[] terms = new int[2];
			int shift = acc & 0x1f;
			terms[0] = Integer.rotateRight(state, shift);
			terms[1] = mixer >>> shift;
			for (int r = 0; r < 2; r++) {
				mixer += terms[r] * mixer + (state >> shift);
			}
			int p = state - (acc + acc - ((state | mixer) ^ state & 0x73));
			// The product is compared after int wraparound, so a large product can wrap negative
			// and take the else branch.
			if (p * mixer > 8) {
				mixer ^= (Integer.lowestOneBit(mixer) ^ p) - (p + acc);
				Integer.rotateRight(acc, shift);
			} else {
				Integer.reverse(this.seed);
			}
			// The character's low five bits feed the inner rotation, whose result, masked to five
			// bits, sets how far mixer is finally rotated.
			mixer = Integer.rotateRight(mixer, (Integer.rotateRight(mixer, ch & 0x1f) - (this.seed + acc) * 357 ^ acc) & 0x1f);
			acc = this.seed * mixer;
			state = acc ^ acc;
			builder = builder.append(ch);
			// A part is closed when the lowest bit of the mix is clear. As in the other splitters,
			// parts are never empty and together give the used prefix reversed.
			if (((Integer.rotateLeft(acc, 31) ^ state ^ mixer) & 1) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	// weighted histogram over 8 hash buckets
	public int[] octalBucketCounts(String s) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126499993;
		int mixer = reverseBytes ^ 0x78a3c99;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		int[] buckets = new int[8];
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(idx);
			// p is mixer shifted right without sign by acc's low five bits, so it is never
			// negative unless the distance is 0.
			int p = mixer >>> (acc & 0x1f);
			int q = state & 0x1a ^ (state | p);
			mixer = p - Integer.rotateRight(p, q & 0x1f);
			int t = q + acc;
			acc -= t * 193 ^ t * 447;
			state = q ^ acc * ch + ((ch | mixer) ^ mixer & 0x10c);
			for (int r = 0; r < 4; r++) {
				int shift = state & 0x1f;
				// Compares mixer shifted left by state's low five bits with mixer itself, as
				// signed ints; this picks between adding a rotation and an xor with seed and the
				// byte-reversed state.
				if (mixer << shift >= mixer) {
					acc += Integer.rotateLeft(mixer, shift);
				} else {
					acc ^= this.seed ^ acc ^ (Integer.reverseBytes(state) ^ acc);
				}
			}
			// The index is masked and reduced to 0 to 7; each character adds a weight of 1 to 4.
			buckets[((Integer.rotateLeft(acc, 10) + mixer ^ state) & 0x7fffffff) % 8] += (mixer & 3) + 1;
		}
		return buckets;
	}

	// last index whose running hash equals the target, or -1
	public int indexOfHash(int[] values, int target) {
		// The target is xored into the starting state, so the same values hashed for a different
		// target follow a different path.
		int state = seed ^ target;
		int reverse = Integer.reverse(state);
		int acc = 126500655;
		int mixer = reverse ^ 0x78a3f2f;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			// The low two bits of (acc - seed) pick an update; a value of 3 matches no case and
			// leaves mixer unchanged.
			switch (acc - seed & 3) {
				case 0:
					Integer.rotateRight(state, acc & 0x1f);
					break;
				case 1:
					mixer -= Integer.rotateLeft(state, mixer & 0x1f);
					break;
				case 2:
					mixer ^= (mixer | mixer) ^ mixer & 0x236;
					break;
			}
			int p = mixer ^ value;
			state = (mixer + mixer) * 845 + (Integer.bitCount(mixer) ^ mixer);
			// Wrapping int addition makes this true when p is non-negative and the sum does not
			// overflow, or when p is negative and the sum wraps past Integer.MIN_VALUE.
			if (state + p >= state) {
				state = ((mixer | mixer) ^ mixer & 0x132) - Integer.rotateLeft(state, value & 0x1f);
			} else {
				mixer = p + (p ^ p) ^ mixer;
			}
			acc = mixer - mixer - (value ^ state);
			// Scanning continues after a match, so the last matching index wins: matches at 2 and
			// 5 return 5. No match or empty input returns -1.
			if ((Integer.rotateLeft(acc, 13) + mixer ^ state) == target) {
				found = idx;
			}
		}
		return found;
	}

	// hash of a long array, read from the end
	public long hashLongs(long[] data) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500668;
		int mixer = reverse ^ 0x78a3f3c;
		int limit = data == null ? 0 : Math.min(data.length, 32);
		for (int idx = 0; idx < limit; idx++) {
			// Values are read from the end of the first 32: with 3 values the order is index 2, 1,
			// 0.
			long value = data[limit - 1 - idx];
			// Folds the long to an int by xoring its high half into its low half;
			// 0x0000000100000002 folds to 1 ^ 2 = 3.
			int folded = (int) (value ^ value >>> 32);
			mixer -= Integer.rotateLeft(acc, state & 0x1f);
			// state - state is 0, so this tests whether mixer is positive.
			if (state - state < mixer) {
				int p = state + (mixer * mixer + this.seed * acc);
				state = p ^ (mixer ^ p);
			} else {
				mixer ^= acc * state;
			}
			int q = acc + (state + folded + (state + acc) * 483);
			for (int r = 0; r < 2; r++) {
				state ^= q ^ mixer ^ (mixer ^ state);
			}
			state = (state + (q * state + (state ^ mixer))) * q;
			acc = (mixer + mixer) * 807 + (Integer.highestOneBit(folded) ^ state);
		}
		// The high word is the rotate and add mix, and the low word is acc masked to avoid sign
		// extension; an empty or null array returns a hash of the starting values alone.
		return (long) (Integer.rotateLeft(acc, 2) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// scales each double by a hash-derived factor
	public double[] scaleDoubleValues(double[] xs) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500429;
		int mixer = bitCount ^ 0x78a3e4d;
		int limit = xs == null ? 0 : Math.min(xs.length, 32);
		double[] out = new double[limit];
		for (int idx = 0; idx < limit; idx++) {
			// Only the low 32 bits of the IEEE bit pattern reach the mix, so doubles that differ
			// only in their high word produce the same bits.
			int bits = (int) Double.doubleToLongBits(xs[idx]);
			for (int r = 0; r < 3; r++) {
				if (acc - this.seed > mixer) {
					acc -= (acc + state) * 967 - (Integer.reverse(mixer) ^ state);
				} else {
					mixer = state - state;
				}
			}
			acc ^= bits ^ acc;
			for (int r = 0; r < 4; r++) {
				if ((state ^ r) <= r) {
					mixer = this.seed * state;
				} else {
					mixer += acc * state ^ mixer + acc;
				}
			}
			state = state + (acc + state) * 53 - Integer.rotateRight(acc, acc & 0x1f);
			// The factor is k / (|mixer| + 1), where k runs from 1 to 128, so it is positive,
			// finite and at most 128. Signs, zeros, infinities and NaN carry through. Example: k =
			// 4 and mixer = -7 give 4 / 8 = 0.5.
			out[idx] = xs[idx] * (((Integer.rotateLeft(acc, 15) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
		}
		return out;
	}

	// mixes two ints, then runs Euclid's gcd loop on derived operands
	public long combineHashes(int h1, int h2) {
		// All three sources are xored together, so swapping h1 and h2 leaves this starting state
		// unchanged; the later steps read h1 alone.
		int state = h1 ^ h2 ^ seed;
		int mixer = Integer.bitCount(state) ^ 0x78a3ddf;
		int acc = 126500319 - (mixer - state - (126500319 + h1) * 401);
		int p = state ^ state - mixer + (acc + acc);
		for (int r = 0; r < 4; r++) {
			if (Integer.rotateRight(acc, mixer & 0x1f) == p) {
				mixer -= (mixer >> (h1 & 0x1f)) - (p << (seed & 0x1f));
			} else {
				mixer += ((acc | acc) ^ acc & 0x2f6) - (mixer - mixer);
			}
		}
		int q = p + ((p << (h1 & 0x1f)) - (mixer + p));
		// Widening to long before abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
		// it negative. Adding a low byte plus 1 keeps x at least 1, and the same holds for y.
		long x = Math.abs((long) h1) + (q & 0xff) + 1L;
		long y = Math.abs((long) h2) + (acc & 0xff) + 1L;
		// Euclid's remainder loop: with x = 12 and y = 8, y becomes 4 and then 0, and the loop
		// returns with prev = 4, the gcd. Because both operands start at 1 or more, the first pass
		// never sees zero.
		while (true) {
			long prev = x;
			x = y;
			if (x == 0L) {
				// The gcd is xored with an int mix that is sign-extended to long, so a negative
				// mix sets all upper 32 bits of the result.
				return prev ^ (q ^ Integer.rotateLeft(acc, 30) + mixer);
			}
			y = prev % x;
		}
	}

	// salted hash of up to 64 chars, read from the end
	public int hashTextWithSeed(String s, int seed) {
		// The parameter named seed shadows the field; the field is reached only as this.seed, and
		// the two are xored into the starting state.
		int state = seed ^ this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500004;
		int mixer = reverse ^ 0x78a3ca4;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			int p = (state ^ (acc + state) * 681) << (acc & 0x1f);
			int q;
			// The branch is taken only when acc, shifted right without sign by the field seed's
			// low five bits, equals the character code.
			if (acc >>> (this.seed & 0x1f) == ch) {
				q = mixer + (mixer + p) * 155;
				acc -= acc - acc ^ acc >> (ch & 0x1f);
			} else {
				q = mixer ^ mixer + ch;
			}
			int t = q + ((ch | q) ^ q & 0xbc);
			state = p - ((t ^ t) + (this.seed + acc) * 845);
			mixer = t + Integer.rotateRight(state, state & 0x1f);
		}
		// Empty or null text returns a value built only from the starting state, which comes from
		// the parameter and the field.
		return Integer.rotateLeft(acc, 27) - mixer ^ state;
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> encodeEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int mixer = Integer.reverseBytes(state) ^ 0x78a3e69;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (entries == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			// Three rounds rework state through mask 0x342 and the round number; the key has not
			// entered yet.
			for (int round = 2; round >= 0; round--) {
				mixer -= Integer.lowestOneBit(mixer) ^ 0x89e42bb;
				state = state & 0x342 ^ (state | round);
			}
			// No acc variable is used here; the fixed constant appears directly in each spot where
			// the other methods use acc.
			int p = state + (state + 126500457) * 725;
			mixer -= Integer.rotateRight(p, hashCode & 0x1f) ^ (Integer.lowestOneBit(p) ^ 0x78a3e69);
			// Replaces state with p plus a term linear in the key's hash, so the next entry's
			// rounds start from this key's influence.
			state = p + (126500457 * hashCode - (126500457 - hashCode));
			// The suffix is the full int in hex, 1 to 8 digits; null keys and values appear as
			// "null", and a later duplicate key overwrites the earlier one.
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(126500457, 25) + mixer ^ state),
					String.valueOf(entry.getValue()));
		}
		return result;
	}

	// mixes two ints, then runs Euclid's gcd loop on derived operands
	public long mixPair(int first, int second) {
		int state = first ^ second ^ seed;
		int mixer = 0x78a3d34 ^ Integer.reverse(state);
		// Acc starts from a fixed constant plus mixer and mixer times state, so both arguments and
		// seed shape it before the rounds.
		int acc = 253000296 + mixer + mixer * state;
		for (int r = 0; r < 2; r++) {
			acc ^= (Integer.bitCount(acc) ^ acc) + Integer.rotateLeft(mixer, seed & 0x1f);
			mixer -= acc * state;
		}
		int p = state + ((acc >> (acc & 0x1f)) - (Integer.highestOneBit(state) ^ acc));
		// Both operands are widened before abs and kept at 1 or more by the added byte, so the
		// loop below always starts with nonzero x and y.
		long x = Math.abs((long) first) + (p & 0xff) + 1L;
		long y = Math.abs((long) second) + (acc & 0xff) + 1L;
		// Same remainder loop as combineHashes: prev finishes as gcd(x, y) and is xored with a
		// sign-extended int mix.
		while (true) {
			long prev = x;
			x = y;
			if (x == 0L) {
				return prev ^ (p ^ Integer.rotateLeft(acc, 26) + mixer);
			}
			y = prev % x;
		}
	}

	// splits the text where the two lowest hash bits are clear
	public String[] splitByMask(String s) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500690;
		int mixer = reverseBytes ^ 0x78a3f52;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			// Unlike the reversing splitters, this one walks the first 64 characters in order, so
			// the parts joined together equal that prefix as written.
			char ch = s.charAt(idx);
			if (mixer >>> 1 > 1) {
				acc -= (acc >> (ch & 0x1f)) + (Integer.reverseBytes(ch) ^ mixer);
			} else {
				mixer ^= acc + acc + ((state | 1) ^ state & 0x10f);
			}
			int p = acc ^ acc * acc - (Integer.lowestOneBit(mixer) ^ acc);
			int q = state | ch;
			int t = p ^ (state & 0x24 ^ q) - (Integer.highestOneBit(this.seed) ^ state);
			mixer -= ((mixer | state) ^ mixer & 0x1a) - t * t;
			acc = t & 0x5a ^ (t | mixer);
			state += (q ^ state & 0x81) - (Integer.reverseBytes(this.seed) ^ state);
			// The low two bits of (mixer | ch) xor (mixer & 0x171) choose the update; values 2 and
			// 3 both take the default case.
			switch (((mixer | ch) ^ mixer & 0x171) & 3) {
				case 0:
					state ^= Integer.reverse(state) ^ mixer;
					break;
				case 1:
					state += (this.seed | mixer) ^ mixer & 0x30a;
					break;
				default:
					acc ^= Integer.lowestOneBit(this.seed);
					break;
			}
			builder = builder.append(ch);
			// A part is closed when the two lowest bits of the mix are both zero; leftover
			// characters form the final part.
			if (((Integer.rotateLeft(acc, 4) - mixer ^ state) & 3) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	// salted hash driven by the text length only
	public int hashTextRounds(String s, int seed) {
		// The parameter seed shadows the field, so the field is always written as this.seed.
		int state = seed ^ this.seed;
		int mixer = Integer.reverse(state) ^ 0x78a3cbc;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		for (int idx = 0; idx < limit; idx++) {
			s.charAt(idx);
			int p = state - state - (this.seed + 126500028) * 377 + mixer;
			int q = state - (state ^ 0x78a3cbc ^ state >>> (p & 0x1f));
			for (int round = 2; round > 0; round--) {
				if (q << (round & 0x1f) > q) {
					q += -174149032 + this.seed * 126500028;
				} else {
					q -= -786912752;
				}
			}
			state = q - (p * 126500028 - (q << (q & 0x1f)));
			for (int r = 0; r < 2; r++) {
				int t = p + ((this.seed + p) * 157 - (Integer.bitCount(state) ^ p));
				p = t - Integer.rotateLeft(t, 28);
			}
			mixer = Integer.rotateLeft(state, 28) - (p + 126500028) + p;
		}
		// Every pass runs the same update whatever the character, so for a fixed salt all strings
		// of 64 or more characters return the same value.
		return Integer.rotateLeft(126500028, 17) ^ state ^ mixer;
	}

	// maps each value to a mixed int
	public int[] mixInts(int[] values) {
		int state = this.seed;
		int mixer = 0x78a3dcf ^ Integer.reverse(state);
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[limit];
		for (int idx = 0; idx < limit; idx++) {
			// The value enters bit-reversed and xored with state squared; state and mixer carry
			// over, so each output depends on all earlier inputs.
			int p = (Integer.reverse(values[idx]) ^ state * state) - (mixer + state) * 955;
			int q = mixer ^ mixer - p;
			if ((q ^ q) < 0) {
				q += p + state;
			} else {
				state = q - this.seed;
			}
			state ^= q + p ^ (p ^ q);
			mixer = q - ((q | state) ^ q & 0xbe);
			// Output length equals the capped input length, at most 32; a null array gives an
			// empty array.
			out[idx] = Integer.rotateLeft(p, 31) + mixer ^ state;
		}
		return out;
	}

	// running xor of per-value hashes
	public long[] cumulativeMix(int[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500694;
		int mixer = reverse ^ 0x78a3f56;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[limit];
		long total = 0L;
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			int accShift = acc & 0x1f;
			mixer += Integer.rotateRight(acc, accShift) ^ state - value;
			int valueShift = value & 0x1f;
			int p;
			if (Integer.rotateRight(state, valueShift) <= value) {
				p = acc + ((mixer >> valueShift) + (acc << accShift)) + mixer ^ Integer.rotateLeft(state, valueShift);
			} else {
				p = acc + (Integer.bitCount(state) ^ state);
			}
			int q = this.seed + p + (state - state);
			for (int round = 2; round >= 0; round--) {
				p += q * round == mixer ? (mixer + q) * 87 ^ (mixer ^ mixer) : (this.seed + q) * 819;
			}
			int t = q - (mixer + p);
			state = mixer * mixer + (t ^ this.seed) + t;
			acc = p ^ (mixer ^ this.seed);
			// Terms are combined with xor, not addition, so out[i] ^ out[i-1] recovers term i
			// exactly; if the terms are 5 and 3, out is [5, 6].
			total ^= (long) (Integer.rotateLeft(acc, 15) ^ state ^ mixer) << 32 ^ acc & 0xffffffffL;
			out[idx] = total;
		}
		return out;
	}

	// scales each double by a hash-derived factor
	public double[] scaleDoubleByHash(double[] xs) {
		int reverseBytes = Integer.reverseBytes(this.seed);
		int acc = 126499839;
		int mixer = reverseBytes ^ 0x78a3bff;
		int limit = xs == null ? 0 : Math.min(xs.length, 32);
		double[] out = new double[limit];
		for (int idx = 0; idx < limit; idx++) {
			int[] terms = new int[4];
			// Only the low 32 bits of the double's bit pattern take part in the mixing.
			int bits = (int) Double.doubleToLongBits(xs[idx]);
			int p = acc >>> (this.seed & 0x1f);
			int q = acc >> (mixer & 0x1f) ^ p - p;
			int t = q + ((q << (this.seed & 0x1f)) - (acc - this.seed));
			mixer = (acc | acc) ^ acc & 0x213;
			terms[0] = (t + acc) * 41;
			terms[1] = Integer.rotateRight(mixer, bits & 0x1f);
			terms[2] = t ^ t;
			terms[3] = this.seed ^ t;
			for (int r = 0; r < 4; r++) {
				mixer = Integer.reverseBytes(t) ^ acc ^ Integer.rotateRight(t, terms[r] & 0x1f);
			}
			// Mixer, shifted right without sign by the seed's low five bits, gives two low bits
			// that choose the case; only cases 1 and 2 read the input bits.
			switch (mixer >>> (this.seed & 0x1f) & 3) {
				case 0: {
					int zero = mixer - mixer;
					acc -= zero - zero;
					break;
				}
				case 1:
					acc += (bits | acc) ^ acc & 0x3a8;
					break;
				case 2:
					t = Integer.bitCount(bits) ^ acc;
					break;
				default:
					mixer = mixer * t ^ (mixer & 0x2f2 ^ (mixer | acc));
					break;
			}
			// The scale is k / (|mixer| + 1) with k from 1 to 128, so the sign of each input is
			// kept and its magnitude grows at most 128-fold.
			out[idx] = xs[idx] * (((t ^ Integer.rotateLeft(acc, 16) + mixer) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
		}
		return out;
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> saltEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500469;
		int mixer = bitCount ^ 0x78a3e75;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (entries == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			state = (state ^ ((acc | acc) ^ acc & 0x225) + ((acc | mixer) ^ acc & 0x2b)) + (mixer - acc);
			int shift = mixer & 0x1f;
			int p = acc + (acc >> shift);
			int q = mixer - ((state >> (state & 0x1f)) - (state >>> shift));
			// Because int addition wraps, q + state differs from state exactly when q is nonzero,
			// so the first branch handles any nonzero q.
			if (q + state != state) {
				p -= (q >> (q & 0x1f)) + (p + p);
				mixer = p - p - (q ^ hashCode);
			} else {
				mixer = p >>> (p & 0x1f);
			}
			acc = p ^ (Integer.lowestOneBit(mixer) ^ state);
			// The suffix is rotated acc minus mixer, xored with state, written in hex with 1 to 8
			// digits.
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) - mixer ^ state), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> foldEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500006;
		int mixer = bitCount ^ 0x78a3ca6;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (entries == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			// The key's hash sets the rotation of mixer and is ORed into state, so mixer carries
			// each key forward to the next.
			mixer = mixer + (Integer.rotateLeft(mixer, hashCode & 0x1f) + ((mixer | mixer) ^ mixer & 0x1b9))
					+ ((state | hashCode) ^ state & 0x81 ^ state - this.seed);
			acc = acc + (state + acc) ^ (mixer ^ mixer);
			// The test is false only when the key's hash equals its own lowest set bit xored with
			// state.
			if ((Integer.lowestOneBit(hashCode) ^ state) != hashCode) {
				acc -= state ^ state;
				mixer -= Integer.reverse(mixer) ^ mixer;
			}
			// State becomes acc rotated left by mixer's low five bits, linking this entry's
			// outcome to the next one.
			state = Integer.rotateLeft(acc, mixer & 0x1f);
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mixer), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// scales each double by a hash-derived factor
	public double[] weightDoubles(double[] xs) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500368;
		int mixer = reverseBytes ^ 0x78a3e10;
		int limit = xs == null ? 0 : Math.min(xs.length, 32);
		double[] out = new double[limit];
		for (int idx = 0; idx < limit; idx++) {
			int bits = (int) Double.doubleToLongBits(xs[idx]);
			Integer.rotateRight(mixer, acc & 0x1f);
			for (int r = 0; r < 2; r++) {
				mixer += (Integer.reverseBytes(this.seed) ^ state) + mixer * acc;
			}
			// The double's low 32 bits are xored with mixer and added together with twice state,
			// which is where the input enters this step.
			mixer += state + state + (bits ^ mixer);
			for (int r = 0; r < 4; r++) {
				// mixer squared is compared with acc after wraparound; the first branch sets state
				// to -mixer, and the second xors in state times the round number.
				if (mixer * mixer < acc) {
					state -= state + mixer;
				} else {
					mixer ^= state * r;
				}
			}
			int p = (this.seed + state) * 855;
			acc = p ^ state ^ p >> (state & 0x1f);
			// The factor is positive and at most 128, so the sign of each input is kept; zero
			// stays zero.
			out[idx] = xs[idx] * (((Integer.rotateLeft(acc, 21) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
		}
		return out;
	}

	// hash of up to 16x16 cells, each row read from its end
	public long hashMatrix(int[][] m) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500063;
		int mixer = bitCount ^ 0x78a3cdf;
		// At most 16 rows are read, and a null matrix hashes like an empty one.
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = m[r];
			// Null rows are skipped entirely, and rows may differ in length; each row contributes
			// at most its first 16 cells.
			if (row != null) {
				int cols = Math.min(row.length, 16);
				for (int c = 0; c < cols; c++) {
					// Within a row the cells are read from the last used column back to the first.
					int value = row[cols - 1 - c];
					int p = state - (acc - value ^ mixer >>> (this.seed & 0x1f));
					for (int round = 0; round < 2; round++) {
						p += acc * this.seed;
						mixer ^= (this.seed + p) * 925;
					}
					state = p - (acc ^ (acc << (mixer & 0x1f) ^ mixer - value)) * p;
					acc = state - value;
				}
			}
		}
		// Packs the final mix into the high word and acc, without sign extension, into the low
		// word.
		return (long) (Integer.rotateLeft(acc, 22) - mixer ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// hash of a long array
	public long hashLongArray(long[] arr) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500479;
		int mixer = reverseBytes ^ 0x78a3e7f;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		for (int idx = 0; idx < limit; idx++) {
			long value = arr[idx];
			// Folds each long by xoring its two halves into an int, as hashLongs does.
			int folded = (int) (value ^ value >>> 32);
			// acc is shifted left by the seed's low five bits, and its low two bits pick the
			// update; with a nonzero shift distance both bits are 0 and the first case runs.
			switch (acc << (this.seed & 0x1f) & 3) {
				case 0:
					state ^= (state + mixer) * 665 - (Integer.reverse(acc) ^ acc);
					break;
				case 1:
					acc = (acc + state) * 171;
					break;
				case 2:
					state = (state + acc) * 595;
					break;
				case 3:
					mixer ^= (mixer >>> (folded & 0x1f)) + (this.seed + mixer) * 617;
					break;
				default:
					mixer ^= this.seed ^ acc;
					break;
			}
			// The folded value enters bit-reversed; mixer's top bit and a rotation of mixer by
			// state's low five bits also feed acc.
			acc = acc - (Integer.reverse(folded) ^ acc) + ((Integer.highestOneBit(mixer) ^ mixer) + Integer.rotateRight(mixer, state & 0x1f))
					- (this.seed + mixer);
		}
		return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mixer) << 32 ^ acc & 0xffffffffL;
	}

	// splits the reversed text where a hash bit is clear
	public String[] splitByRotation(String s) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500345;
		int mixer = reverse ^ 0x78a3df9;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(limit - 1 - idx);
			for (int r = 0; r < 4; r++) {
				mixer = state * state - (Integer.bitCount(mixer) ^ state);
			}
			int p = state ^ (Integer.rotateRight(state, this.seed & 0x1f) ^ acc >>> (state & 0x1f));
			for (int r = 0; r < 3; r++) {
				p -= mixer - this.seed - (this.seed + p);
				acc += mixer << (r & 0x1f) ^ Integer.rotateRight(mixer, p & 0x1f);
			}
			int q = acc ^ (Integer.bitCount(mixer) ^ p);
			acc = q ^ ((q | p) ^ q & 0x24a);
			state = p - Integer.rotateLeft(acc, mixer & 0x1f);
			builder = builder.append(ch);
			// A part is closed when bit 1 (value 2) of the mix is clear; parts are never empty and
			// join to the used prefix reversed.
			if (((Integer.rotateLeft(acc, 19) + mixer ^ state) & 2) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> tagEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126499958;
		int mixer = reverse ^ 0x78a3c76;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (entries == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			for (int round = 3; round > 0; round--) {
				// Each of three rounds compares mixer - seed with acc and either mixes the key's
				// hash into acc or adjusts mixer by state and the round.
				if (mixer - this.seed > acc) {
					acc ^= (mixer | hashCode) ^ mixer & 0x263;
				} else {
					mixer -= (state | round) ^ state & 0x1cd;
				}
			}
			int p = acc + ((state << (acc & 0x1f)) - ((acc | acc) ^ acc & 0x94));
			// p is rotated both left and right, by state's and mixer's low five bits, and the
			// difference is subtracted from state.
			state -= Integer.rotateLeft(p, state & 0x1f) - Integer.rotateRight(p, mixer & 0x1f);
			Integer.reverse(mixer);
			mixer = Integer.rotateRight(state, state & 0x1f);
			acc = p + ((mixer + p) * 799 - (state - p));
			// The suffix is written in hex with 1 to 8 digits; null keys and values become "null".
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mixer), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// hash of up to 16x16 cells in row order
	public long hashMatrixRows(int[][] m) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500205;
		int mixer = bitCount ^ 0x78a3d6d;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = m[r];
			if (row != null) {
				int cols = Math.min(row.length, 16);
				for (int c = 0; c < cols; c++) {
					int value = row[c];
					// State is rebuilt from mixer alone, shifted right without sign by the
					// previous state's low five bits.
					state = mixer >>> (state & 0x1f);
					mixer += state * value;
					for (int round = 0; round < 3; round++) {
						// The branch needs mixer xor acc to equal exactly 11; otherwise state gets
						// acc * seed - seed * acc, which is 0 under wrapping multiplication.
						if ((mixer ^ acc) == 11) {
							acc += Integer.rotateLeft(mixer, state & 0x1f) - (Integer.reverse(mixer) ^ state);
						} else {
							state += acc * this.seed - this.seed * acc;
						}
					}
					int p = acc - (Integer.highestOneBit(state) ^ mixer);
					int q = p + (state + value - p * value);
					switch ((q ^ q) & 3) {
						case 0:
							q -= this.seed * q;
							break;
						case 1:
							mixer += Integer.reverseBytes(this.seed) ^ q;
							break;
						case 2:
							mixer = Integer.rotateRight(q, this.seed & 0x1f) ^ q - state;
							break;
						default:
							state = q >>> (state & 0x1f);
							break;
					}
					acc = q - (value + state);
				}
			}
		}
		// An empty matrix returns the packed starting values; null rows and cells past 16 add
		// nothing.
		return (long) (Integer.rotateLeft(acc, 2) - mixer ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// mixes two ints into one
	public int mixPairInt(int first, int second) {
		int state = second ^ first ^ seed;
		int reverse = Integer.reverse(state);
		int acc = 126500177;
		int mixer = reverse ^ 0x78a3d51;
		// Mixer times the constant gives two low bits that choose how acc starts. Case 3 keeps the
		// initial constant, and every value of & 3 has a case of its own.
		switch (mixer * 126500177 & 3) {
			case 0:
				acc = 0x78a3d51 ^ 126500177 + first + (seed + 126500177) * 611;
				break;
			case 1:
				acc = 126500177 + (seed ^ mixer);
				break;
			case 2:
				acc = 126500177 + (Integer.rotateRight(state, state & 0x1f) + mixer * mixer);
				break;
			case 3:
				break;
			default:
				mixer += (126500177 + mixer) * 377;
				break;
		}
		int p = mixer + ((Integer.reverse(acc) ^ state) + Integer.rotateRight(state, acc & 0x1f));
		int q = p - (Integer.rotateLeft(state, p & 0x1f) + (state << (first & 0x1f)));
		int t = state + Integer.rotateLeft(acc, state & 0x1f);
		// Rotated acc plus q, xored with t, where t mixes state with acc rotated by state's low
		// five bits.
		return Integer.rotateLeft(acc, 19) + q ^ t;
	}

	// mixes two ints into one
	public int hashPairMask(int first, int second) {
		int state = second ^ first ^ seed;
		int mixer = Integer.bitCount(state) ^ 0x78a3e2b;
		// first is ORed with a fixed mask and xored with a second mask and with the combined state
		// before the four rounds.
		int acc = (first | 0x78a3e2b) ^ 0x78a3c0b ^ state;
		for (int r = 0; r < 4; r++) {
			acc -= ((0x78a3e2b | acc) ^ 1) + acc * acc;
		}
		int p = mixer - (Integer.lowestOneBit(seed) ^ 0x78a3e2b);
		// A single int built from acc after the rounds, a lowest-bit term of p and a fixed rotated
		// constant.
		return acc + (61767 + (Integer.lowestOneBit(p) ^ 0x78a3e2b)) ^ Integer.rotateLeft(126500395, 28) ^ p;
	}

	// running xor of hashes, one per input slot
	public long[] rotateLongs(int[] ints) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500240;
		int mixer = reverse ^ 0x78a3d90;
		// At most 32 slots are used; the output length equals the capped input length.
		int limit = ints == null ? 0 : Math.min(ints.length, 32);
		long[] out = new long[limit];
		long total = 0L;
		for (int idx = 0; idx < limit; idx++) {
			int value = ints[idx];
			int shift = mixer & 0x1f;
			int p = Integer.rotateRight(acc, shift) ^ (mixer >>> shift) + ((state | acc) ^ acc & 0x14a);
			int pShift = p & 0x1f;
			mixer = Integer.rotateLeft(p, pShift);
			if (p >>> (mixer & 0x1f) == 23) {
				acc ^= Integer.rotateRight(acc, acc & 0x1f) - ((mixer | p) ^ mixer & 0x179);
				state = p ^ (p << (acc & 0x1f)) - Integer.rotateRight(mixer, pShift);
			} else {
				state = (mixer | acc) ^ mixer & 0x304;
			}
			for (int r = 0; r < 3; r++) {
				mixer ^= (acc + state) * 915;
				acc -= (acc + mixer) * 959;
			}
			// A running xor, so out[i] ^ out[i-1] gives the i-th packed term.
			total ^= (long) (Integer.rotateLeft(acc, 7) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
			out[idx] = total;
		}
		return out;
	}

	// mixes a value pre-hashed by MixHasher4
	public int hashWithMixer(int value) {
		// The value is first passed through MixHasher4.mix, and the mixing below works on that
		// result together with the seed.
		int mixed = new MixHasher4().mix(value);
		int state = this.seed ^ mixed;
		int mixer = Integer.bitCount(state) ^ 0x78a3f49;
		int acc = 126500681 - state * mixed;
		if (acc >> (this.seed & 0x1f) > mixer) {
			state -= mixer * mixed;
			mixer = (mixer | acc) ^ acc & 0xc4;
		} else {
			acc ^= ((mixer | acc) ^ mixer & 0x43) - state * state;
		}
		int p = acc + ((this.seed | acc) ^ acc & 0x174 ^ acc - state);
		for (int round = 0; round < 2; round++) {
			if ((p ^ state) >= 17) {
				mixer -= state - mixed + (mixer << (this.seed & 0x1f));
			} else {
				p -= Integer.bitCount(this.seed) ^ state;
			}
		}
		int q = state - Integer.rotateLeft(state, this.seed & 0x1f);
		return Integer.rotateLeft(p, 23) - mixer ^ q;
	}

	// prefixes each key and appends a hash-derived hex suffix
	public Map<String, String> scrambleEntryKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500430;
		int mixer = bitCount ^ 0x78a3e4e;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (entries == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			Integer.highestOneBit(state);
			// State is rebuilt from mixer and acc for each entry; acc changes with every key, so
			// later suffixes depend on earlier keys.
			state = (mixer | acc) ^ mixer & 0x30b;
			for (int r = 0; r < 4; r++) {
				mixer += acc - acc;
			}
			int doubled = mixer + mixer;
			// The doubled mixer is added and then subtracted, so acc effectively moves by minus
			// (hashCode xor state).
			acc = acc + doubled - ((hashCode ^ state) + doubled);
			// The suffix is the hex form of the rotated, added and xored mix, 1 to 8 digits.
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) + mixer ^ state), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// hashes each value, then insertion-sorts the results
	public int[] hashInsertionSorted(int[] values, boolean descending) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500390;
		int mixer = bitCount ^ 0x78a3e26;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[limit];
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			state = mixer - state;
			if (state + state < 18) {
				acc ^= (acc | mixer) ^ acc & 0xd1;
				state -= Integer.rotateLeft(acc, value & 0x1f) + (this.seed ^ mixer);
			} else {
				mixer ^= Integer.highestOneBit(value) ^ mixer;
			}
			int p = acc + ((Integer.reverseBytes(state) ^ mixer) + (state + mixer) * 385);
			int q = mixer - (mixer + p);
			acc = p + (Integer.rotateRight(state, state & 0x1f) + (value ^ state));
			for (int r = 0; r < 3; r++) {
				int t = state ^ q + q;
				state = t ^ (this.seed + q) * 491 - Integer.rotateRight(t, t & 0x1f);
			}
			mixer = q - ((acc ^ acc) - q * state);
			out[idx] = Integer.rotateLeft(acc, 2) ^ state ^ mixer;
		}
		// Insertion sort of at most 32 hashes. Ascending [3, 1, 2] first becomes [1, 3, 2]; then 3
		// shifts right and 2 lands at index 1, giving [1, 2, 3].
		for (int idx = 1; idx < limit; idx++) {
			int current = out[idx];
			int pos;
			// The comparisons are strict, so equal hashes never move past each other and the sort
			// is stable in either direction.
			for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
				out[pos + 1] = out[pos];
			}
			out[pos + 1] = current;
		}
		return out;
	}

	// up to 64 derived longs
	public List<Long> generateLongs(int count) {
		// Count is xored into the starting state, so generateLongs(3) is in general not the first
		// three elements of generateLongs(4).
		int state = this.seed ^ count;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500162;
		int mixer = reverseBytes ^ 0x78a3d42;
		List<Long> list = new ArrayList<Long>();
		// Negative counts give an empty list, and counts above 64 are capped at 64 elements.
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			// Counts down from limit - 1 to 0 and feeds acc in the first rounds.
			int remaining = limit - 1 - idx;
			for (int round = 0; round < 3; round++) {
				if (Integer.rotateLeft(mixer, state & 0x1f) != round) {
					acc = (acc + remaining) * 405;
				} else {
					acc = state - round + Integer.rotateLeft(state, this.seed & 0x1f);
				}
			}
			int shift = acc & 0x1f;
			int p = mixer - (acc - state ^ Integer.rotateLeft(state, shift));
			state ^= (Integer.reverse(this.seed) ^ state) + Integer.rotateLeft(p, shift);
			acc ^= (acc + acc) * 509 - p * this.seed;
			mixer = p - (((state | this.seed) ^ state & 0x304) + (Integer.lowestOneBit(acc) ^ acc));
			for (int round = 0; round < 3; round++) {
				if ((acc ^ this.seed) != state) {
					mixer -= state * this.seed + (this.seed + state);
				} else {
					acc ^= mixer + acc - (mixer >> (acc & 0x1f));
				}
			}
			// Each element packs the mix into the high word and acc, without sign extension, into
			// the low word.
			list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) ^ state ^ mixer) << 32 ^ acc & 0xffffffffL));
		}
		return list;
	}

	// up to 64 derived longs
	public List<Long> generateMixedLongs(int count) {
		int state = this.seed ^ count;
		int reverse = Integer.reverse(state);
		int acc = 126500252;
		int mixer = reverse ^ 0x78a3d9c;
		List<Long> list = new ArrayList<Long>();
		// Same cap as generateLongs: 0 to 64 elements, with count also mixed into the starting
		// state.
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			int remaining = limit - 1 - idx;
			int p = state - (mixer ^ mixer ^ state - mixer);
			int q = mixer + (p + acc - (mixer >> (remaining & 0x1f))) >> (this.seed & 0x1f) ^ ((p | this.seed) ^ p & 0x250);
			// The low two bits of p * q pick an update; 2 and 3 both take the default, which
			// rebuilds p from acc and q.
			switch (p * q & 3) {
				case 0:
					acc = q * acc - (acc + this.seed);
					break;
				case 1:
					p ^= q + p;
					break;
				default:
					p = (acc >>> (p & 0x1f)) - (q ^ acc);
					break;
			}
			mixer = p * acc - (this.seed + acc) * 123;
			int shift = mixer & 0x1f;
			if (Integer.rotateLeft(mixer, shift) > acc) {
				p = p - (acc + mixer) + (mixer + mixer - Integer.rotateLeft(acc, shift));
			} else {
				acc -= remaining * mixer ^ p - acc;
			}
			state = p + (p << (p & 0x1f));
			// Packs the rotated xor mix into the high word and acc into the low word.
			list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ state ^ mixer) << 32 ^ acc & 0xffffffffL));
		}
		return list;
	}

	// last index whose hash equals the target, or -1
	public int findHashIndex(int[] values, int target) {
		// Seed and target are xored, and the bit count of that value seeds mixer; no separate
		// state variable is kept.
		int mixer = Integer.bitCount(seed ^ target) ^ 0x78a3c62;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			int p = Integer.reverse(0) ^ mixer;
			Integer.rotateLeft(p, seed & 0x1f);
			for (int r = 0; r < 3; r++) {
				mixer += seed + p;
			}
			int q = p ^ (p + p) * 669 + Integer.rotateRight(126499938, p & 0x1f);
			mixer ^= (mixer >> (q & 0x1f)) - (0x78a3c62 ^ q);
			// The value's low five bits set the rotation of q. Every index is tested and the last
			// match is kept, so the result is that index or -1.
			if ((Integer.rotateLeft(q, value & 0x1f) ^ seed * q ^ q ^ Integer.rotateLeft(126499938, 30) - mixer) == target) {
				found = idx;
			}
		}
		return found;
	}

	// weighted histogram over 11 hash buckets
	public int[] charBuckets(String s) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500474;
		int mixer = bitCount ^ 0x78a3e7a;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		int[] buckets = new int[11];
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(idx);
			Integer.reverse(acc);
			// The character is ORed into state, after its existing bits are masked to 0x361 and
			// xored back in.
			state = state & 0x361 ^ (state | ch);
			int p = (this.seed | state) ^ state & 0x28f ^ mixer + this.seed;
			int q = ch + p;
			// q * 751 is compared with p after int wraparound, and the result picks whether mixer
			// and state or only p are updated.
			if (q * 751 < p) {
				mixer = mixer + p - (state >> (state & 0x1f));
				state += q * 703 ^ mixer - state;
			} else {
				p ^= (mixer | p) ^ mixer & 0x1d7 ^ mixer << (mixer & 0x1f);
			}
			acc = p + ((Integer.bitCount(mixer) ^ p) + p * mixer) - (mixer + state) * 447;
			// The index is masked non-negative and reduced to 0 to 10; each character adds a
			// weight of 1 to 4.
			buckets[((Integer.rotateLeft(acc, 12) ^ state ^ mixer) & 0x7fffffff) % 11] += (mixer & 3) + 1;
		}
		return buckets;
	}

	// hash of up to 16x16 cells, each row read from its end
	public long hashMatrixReversed(int[][] m) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500273;
		int mixer = reverse ^ 0x78a3db1;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = m[r];
			if (row != null) {
				int cols = Math.min(row.length, 16);
				for (int c = 0; c < cols; c++) {
					// Cells are read from the end of each row, at most 16 per row, and null rows
					// are skipped.
					int value = row[cols - 1 - c];
					int[] terms = {acc * acc, (acc | acc) ^ acc & 7, mixer >>> (acc & 0x1f)};
					for (int t = 0; t < 3; t++) {
						int term = terms[t];
					}
					acc = Integer.rotateLeft(state, this.seed & 0x1f);
					// The cell value enters by multiplying acc, which here is state rotated by the
					// seed's low five bits, and adding it to mixer.
					mixer += acc * value;
					for (int round = 2; round >= 0; round--) {
						acc = state * mixer - (mixer >>> (round & 0x1f));
					}
					// The value is ORed into acc within the last subtracted term, so each cell
					// reaches the next state.
					state = state + Integer.rotateRight(state, mixer & 0x1f)
							- (Integer.rotateRight(acc, this.seed & 0x1f) - ((value | acc) ^ acc & 0x1a0));
				}
			}
		}
		// Packs the rotated, added and xored mix into the high word and acc into the low word.
		return (long) (Integer.rotateLeft(acc, 28) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// mixes two ints into one
	public int mixPairRounds(int first, int second) {
		int state = second ^ first ^ seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500235;
		int mixer = bitCount ^ 0x78a3d8b;
		// mixer - mixer is 0, so p is state times a masked mix of state.
		int p = (mixer - mixer + ((0x78a3d8b | state) ^ 0x82)) * state;
		for (int r = 0; r < 4; r++) {
			int t = p ^ state >> (state & 0x1f);
			p = t ^ (Integer.lowestOneBit(t) ^ t) - (Integer.reverseBytes(seed) ^ t);
		}
		for (int round = 3; round >= 0; round--) {
			// Four rounds, with round from 3 down to 0; a round takes the else branch only when
			// state - round equals acc exactly.
			if (state - round != acc) {
				acc ^= p + p - (Integer.lowestOneBit(seed) ^ acc);
			} else {
				state = (acc | p) ^ acc & 0x43 ^ (Integer.highestOneBit(acc) ^ acc);
			}
		}
		int q = state - (Integer.reverse(seed) ^ state);
		// first enters once more through a shift distance and an added term, so swapping the
		// arguments usually changes the result.
		return Integer.rotateLeft(acc - ((acc >> (first & 0x1f)) + (first + q)), 26) + p ^ q;
	}

	// mixes a single int
	public int mixSingle(int value) {
		// Mixer comes from the bit count of seed xor value, which is 0 to 32, xored with a fixed
		// mask.
		int mixer = Integer.bitCount(seed ^ value) ^ 0x78a3c4f;
		int p = Integer.lowestOneBit(value) ^ mixer;
		int acc = 126499919 + (126499919 + mixer + (p - p));
		int shift = value & 0x1f;
		int q = Integer.rotateRight(p, shift) + (p - mixer);
		// The low two bits of mixer select the case, and each value 0 to 3 has a case of its own.
		switch (((mixer | mixer) ^ mixer & 0x143) & 3) {
			case 0:
				mixer += (acc + mixer) * 473;
				break;
			case 1:
				acc ^= Integer.rotateLeft(acc, shift) - (value + mixer);
				break;
			case 2:
				q += q << shift;
				break;
			case 3:
				acc += acc - q;
				break;
			default:
				acc = Integer.rotateLeft(acc, shift) - ((acc | mixer) ^ mixer & 0xe3);
				break;
		}
		int t = acc - (q ^ mixer ^ seed * mixer);
		for (int round = 3; round > 0; round--) {
			// Each of three rounds compares the bit-reversed t xor t with 25 and updates mixer in
			// one of two ways.
			if ((Integer.reverse(t) ^ t) < 25) {
				mixer -= q - seed ^ (Integer.reverse(t) ^ q);
			} else {
				mixer = t >> (mixer & 0x1f) ^ mixer;
			}
		}
		// Rotated t plus mixer, xored with q.
		return Integer.rotateLeft(t, 20) + mixer ^ q;
	}

	// hash of up to 16x16 cells, each row read from its end
	public long foldMatrix(int[][] m) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 126500781;
		int mixer = reverse ^ 0x78a3fad;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = m[r];
			if (row != null) {
				int cols = Math.min(row.length, 16);
				for (int c = 0; c < cols; c++) {
					int value = row[cols - 1 - c];
					for (int round = 0; round < 4; round++) {
						// Each of four rounds either adds state and the cell to acc or sets state
						// to -state.
						if (acc >>> (state & 0x1f) > 20) {
							acc += state + value;
						} else {
							state -= state + state;
						}
					}
					int p = acc - (mixer - mixer - (acc << (acc & 0x1f)));
					int q = p ^ (Integer.rotateLeft(mixer, state & 0x1f) ^ mixer + p);
					// state xor state is 0, so state always restarts at zero before acc is
					// rebuilt.
					state ^= state;
					for (int round = 0; round < 3; round++) {
						q ^= mixer ^ mixer;
					}
					acc = q + ((q >>> (state & 0x1f)) - (state + mixer) * 455);
				}
			}
		}
		// Packs the final mix into the high word and acc into the low word; an empty or null
		// matrix returns the packed starting values.
		return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mixer) << 32 ^ acc & 0xffffffffL;
	}

	// salted hash of up to 64 chars
	public int hashTextSalted(String s, int salt) {
		// Salt and seed are xored into the starting state, and mixer starts from that value's bit
		// count.
		int state = salt ^ seed;
		int bitCount = Integer.bitCount(state);
		int acc = 126500753;
		int mixer = bitCount ^ 0x78a3f91;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		for (int idx = 0; idx < limit; idx++) {
			char ch = s.charAt(idx);
			int p = mixer ^ acc - acc - (state - state);
			int shift = acc & 0x1f;
			// state rotated right by acc's low five bits is compared with 19 as a signed int,
			// which picks whether the character reaches state or acc is adjusted by p.
			if (Integer.rotateRight(state, shift) < 19) {
				int q = (acc >> shift) - (state ^ acc);
				state = q - (q - acc + (p - ch));
			} else {
				acc -= p - state;
			}
			acc += acc ^ acc;
			mixer = p + (seed + p) * 251;
		}
		// Empty or null text returns rotated acc xored with the starting state and mixer.
		return Integer.rotateLeft(acc, 4) ^ state ^ mixer;
	}

	// mixes a single int
	public int mixValue(int value) {
		// The value is xored with seed and then folded in again in the branch test and in the acc
		// update.
		int state = this.seed ^ value;
		int mixer = Integer.bitCount(state) ^ 0x78a3d8d;
		int acc = 0x78a3d8d ^ (state >> (this.seed & 0x1f)) + Integer.rotateRight(126500237, mixer & 0x1f);
		int p = state + this.seed;
		// The else branch runs only when (p + seed) * 147, wrapped as an int, equals the value
		// exactly.
		if ((p + this.seed) * 147 != value) {
			p -= state + acc;
			acc -= this.seed + p + (value + state) * 327;
		} else {
			state = acc >> (this.seed & 0x1f);
		}
		// Rotates by 24 after subtracting a bit-count term, then adds p and xors in state.
		return Integer.rotateLeft(acc - (Integer.bitCount(p) ^ acc), 24) + p ^ state;
	}

	// hashes each value, then selection-sorts the results
	public int[] hashSelectionSorted(int[] values, boolean descending) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 126500178;
		int mixer = reverseBytes ^ 0x78a3d52;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[limit];
		for (int idx = 0; idx < limit; idx++) {
			int value = values[idx];
			// The value is ORed into state inside the mix, and state also carries the earlier
			// values forward.
			state ^= ((state | value) ^ state & 0x31e) - (state + acc);
			Integer.rotateRight(acc, mixer & 0x1f);
			for (int r = 0; r < 2; r++) {
				mixer -= Integer.rotateLeft(mixer, acc & 0x1f);
			}
			int p = (this.seed + mixer) * 939 + mixer * value;
			// The low two bits of the byte-reversed acc xored with state select one of four
			// updates of p, state or acc.
			switch ((Integer.reverseBytes(acc) ^ state) & 3) {
				case 0:
					p += p << (acc & 0x1f) ^ state - p;
					break;
				case 1:
					state = value + p;
					break;
				case 2:
					acc -= p;
					break;
				default:
					acc = (p + state) * 613 ^ acc;
					break;
			}
			mixer = (acc ^ acc) - (p + acc);
			out[idx] = Integer.rotateLeft(acc, 14) + mixer ^ state;
		}
		// Selection sort of at most 32 hashes. Ascending [3, 1, 2]: index 0 takes the 1 to give
		// [1, 3, 2], then index 1 takes the 2 to give [1, 2, 3].
		for (int idx = 0; idx < limit; idx++) {
			int best = idx;
			for (int other = idx + 1; other < limit; other++) {
				// The comparison is strict, so among equal hashes the first one found stays the
				// choice.
				if (descending ? out[other] > out[best] : out[other] < out[best]) {
					best = other;
				}
			}
			// When best equals idx, this swap leaves the array unchanged.
			int tmp = out[idx];
			out[idx] = out[best];
			out[best] = tmp;
		}
		return out;
	}
}
