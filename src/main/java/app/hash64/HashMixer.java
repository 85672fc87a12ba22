package app.hash64;

import app.hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Provides a collection of integer hashing and string processing helpers.
 */
public final class HashMixer {
    /**
     * Every method seeds its mixing from this field and rereads it inside loops. A different value
     * changes every result, and a write made during a call is seen partway through it. No method
     * here assigns it.
     */
    public int state = 455544;

    public final long salt;

    public HashMixer() {
        salt = 84700871L;
    }

    /**
     * Folds up to 32 longs, last to first, into a single long.
     */
    public long foldLongsReversed(long[] values) {
        // All arithmetic below is 32-bit int arithmetic that wraps on overflow. The results depend
        // on that wrap, so widening any step to long would change every output.
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701570;
        int t = bitCount ^ 0x50c7182;
        int len;
        // A null array and an empty one both skip the loop, so the result then depends on state
        // alone.
        if (values == null) {
            len = 0;
        } else {
            // Only the first 32 elements are read, so a longer array gives the same result as its
            // 32-element prefix.
            len = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            // Reads the kept prefix backwards; for a 40-element array that is indices 31 down to
            // 0.
            long value = values[len - 1 - idx];
            // Folds the high half into the low half before the int cast; 0x0000000100000002L gives
            // 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // Additive operators bind tighter than ^, so this is t ^ ((t + folded) ^ (h + h)).
            int mixed = t ^ (t + folded ^ h + h);
            // Java uses only the low five bits of an int shift distance, so & 0x1f keeps the shift
            // in 0..31 without changing the result.
            int shifted = h ^ (acc << (h & 0x1f)) - (mixed + h) * 975;
            h = shifted - (shifted ^ mixed ^ (state ^ mixed));
            if (Integer.rotateLeft(h, mixed & 0x1f) != mixed) {
                acc = (h >> (acc + (state ^ mixed) & 0x1f)) + (mixed - mixed);
            } else {
                mixed ^= h - h;
            }
            Integer.rotateRight(mixed, folded & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc ^= h;
            }
            t = mixed + (mixed << (acc & 0x1f) ^ (state ^ h));
        }
        // Shift and & both bind tighter than ^, so the high word is the mixed value and the low
        // word is h. The mask stops sign extension: without it, h = -1 would widen to
        // 0xFFFFFFFFFFFFFFFF and flip all 32 high bits.
        return (long) (Integer.rotateLeft(h, 27) - t ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts trimmed strings keyed with a hashed hex suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701678;
        int t = bitCount ^ 0x50c71ee;
        // Only the first 32 strings are counted; a null array gives an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed below under the empty string.
            int v = s == null ? 0 : s.hashCode();
            int mixed = h ^ ((h | acc) ^ h & 0x2a7) - (acc ^ t);
            int next = t ^ mixed - acc;
            acc ^= v ^ mixed;
            int snapshot = state;
            int sum = (acc ^ snapshot) + (mixed + snapshot);
            // sum - sum - sum is -sum, so h becomes 2 * sum, wrapping on overflow.
            h = sum - (sum - sum - sum);
            t = next + ((acc | h) ^ acc & 0xda);
            // t - t is 0, so this branch runs whenever t is zero or positive.
            if (t - t <= t) {
                int shifted = t << (acc & 0x1f);
                t = shifted - (shifted - h);
            } else {
                acc ^= Integer.bitCount(snapshot) ^ acc;
            }
            // Trimming applies only to the key text. v above comes from the untrimmed string, so "
            // a" and "a" share the same text but can get different suffixes.
            String input = arr[i] == null ? "" : arr[i].trim();
            // The mask keeps the suffix in 0..31, one or two lowercase hex digits; 123 & 0x1f = 27
            // gives "1b". Because acc, h and t carry over from earlier elements, the same string
            // at another position can get another suffix, so counts are per key, not per distinct
            // string.
            String keyPart = Integer.toHexString((Integer.rotateLeft(h, 30) - t ^ acc) & 0x1f);
            // Keys are plain concatenations, so "x1" with suffix "0" and "x" with suffix "10" both
            // give "x10" and share one count.
            String key = input + keyPart;
            // LinkedHashMap keeps keys in first-seen order; a new key starts at 1.
            Integer cur = counter.get(key);
            counter.put(key, cur == null ? 1 : cur + 1);
        }
        return counter;
    }

    /**
     * Breaks a reversed string into smaller pieces based on an xor-mix condition.
     */
    public List<String> splitChunks(String input) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701474;
        int t = reversedBytes ^ 0x50c7122;
        // Null is treated as "", which yields an empty list.
        String s = input == null ? "" : input;
        // Only the first 64 characters are used. Later ones are dropped; this does not keep the
        // last 64.
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Walks the kept characters from the end back to the start, so the chunks joined in
            // order give the kept prefix reversed: "abc" yields pieces that concatenate to "cba".
            char c = s.charAt(limit - 1 - i);
            t += Integer.reverse(c) ^ h ^ (t ^ acc);
            int shift = t & 0x1f;
            int mixed = acc - (acc >> shift ^ Integer.rotateLeft(acc, c & 0x1f)) - (h >> shift);
            for (int k = 0; k < 2; k++) {
                // Shift binds tighter than ==, so this compares h >> k with 20; k is only 0 or 1.
                if (h >> (k & 0x1f) == 20) {
                    h = t - h + (state + t) * 799;
                } else {
                    t += mixed - h;
                }
            }
            acc = mixed - Integer.rotateRight(mixed, state & 0x1f);
            // The do-while body runs four times, with step 4, 3, 2 and 1.
            int step = 4;
            do {
                int delta;
                if ((h + h) * 213 > step) {
                    delta = (state | t) ^ t & 0x20 ^ t * acc;
                } else {
                    h -= state;
                    delta = acc ^ step;
                }
                h -= delta;
            } while (--step > 0);
            // The character is added before the boundary test, so no chunk is ever empty.
            cur.append(c);
            // A boundary falls when bits 1 and 2 of the mixed value are both zero; the current
            // character closes that chunk.
            if (((Integer.rotateLeft(h, 15) + t ^ acc) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that no boundary closed, so no kept character is lost.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Mixes a single integer after passing it through an external hasher.
     */
    public int mixInt(int x) {
        // The result depends on IntHasher.hash, so any change there changes this method's output
        // for every x.
        int hashed = new IntHasher().hash(x);
        int keyed = state ^ hashed;
        int reversed = Integer.reverse(keyed) ^ 0x50c7234;
        int snapshot = state;
        int mixed = 0x50c7234 ^ (keyed ^ snapshot) + (reversed - hashed);
        int sum = keyed + (reversed ^ snapshot);
        int rounds = 2;
        // Runs two rounds: rounds 2 with next 1, then rounds 1 with next 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // reversed ^ reversed is 0, so this tests sum > 0.
            if ((reversed ^ reversed) < sum) {
                mixed -= reversed ^ sum;
            } else {
                // On the second round next is 0, so this branch leaves mixed unchanged on that
                // round.
                mixed ^= reversed * next;
            }
            rounds = next;
        }
        int tail = sum + ((sum + reversed) * 807 ^ state + sum);
        return Integer.rotateLeft(mixed, 11) - reversed ^ tail;
    }

    /**
     * Folds up to 32 longs into a single long.
     */
    public long foldLongs(long[] arr) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701367;
        int t = reversed ^ 0x50c70b7;
        // A null array gives len 0, and the result then depends on state alone.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int shifted = t << (h & 0x1f);
            int snapshot = state;
            t ^= ((h | shifted) ^ h & 0x1d8) - h * snapshot;
            // Folds the long's halves as in the other fold methods; & binds tighter than ^, so
            // only t & 0x3e3 is masked.
            h -= (((int) (v ^ v >>> 32) | t) ^ t & 0x3e3) + (t + snapshot);
            // Evaluated as (shifted - h) & 3, which picks one of four updates, 0..3.
            int sel = shifted - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= sel != 3 ? (t << (snapshot & 0x1f)) + h * t : t ^ shifted;
                    } else {
                        t = h >>> (snapshot & 0x1f);
                    }
                } else {
                    t += shifted;
                }
            } else {
                h = shifted * shifted + (h + t);
            }
            acc = (h << (shifted & 0x1f)) + ((t | t) ^ t & 0xe3) + shifted;
        }
        // Packs the mixed value into the high word and h into the low word. The mask keeps a
        // negative h from setting the high 32 bits.
        return (long) (Integer.rotateLeft(h, 30) + t ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts string occurrences using an xor-mix hash.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701760;
        int t = bitCount ^ 0x50c7240;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = arr[i];
            int v = item == null ? 0 : item.hashCode();
            // (h | h) is h, and h ^ (h & 0x113) clears those bits, so mixed equals h & 0x113, a
            // value from 0 to 0x113.
            int mixed = h - ((h | h) ^ h & 0x113);
            int scaled = t - acc * t;
            // At this point mixed * mixed is at most 275 squared, 75625, so it cannot overflow.
            // The comparison is signed, so any negative v takes this branch.
            if (mixed * mixed >= v) {
                mixed = (mixed + v) * 961 - Integer.rotateRight(scaled, state & 0x1f);
                acc ^= mixed - state;
            } else {
                acc += mixed - scaled - (acc ^ acc);
            }
            t = scaled ^ (Integer.bitCount(state) ^ scaled);
            h = mixed + ((mixed | mixed) ^ mixed & 0x2e8 ^ (mixed ^ acc));
            int rounds = 4;
            // Four rounds, with next running 3, 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t += h >> (t & 0x1f);
                h *= next;
                rounds = next;
            }
            String input = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 0..31 in hex, one or two digits.
            String keyPart = Integer.toHexString((Integer.rotateLeft(h, 7) - t ^ acc) & 0x1f);
            String key = input + keyPart;
            Integer cur = counter.get(key);
            counter.put(key, cur == null ? 1 : cur + 1);
        }
        return counter;
    }

    /**
     * Computes an xor-mix of the provided byte array.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int keyed = seed ^ state;
        int bitCount = Integer.bitCount(keyed);
        int h = 84700950;
        int t = bitCount ^ 0x50c6f16;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // The output has the input's length capped at 32; null gives an empty array.
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int mixed = h ^ t - t + (keyed + keyed) * 945;
            // Three passes. k is 0..2, and the else branch uses it as a shift distance.
            for (int k = 0; k < 3; k++) {
                if (mixed + keyed > k) {
                    t ^= (keyed | mixed) ^ keyed & 0x31c;
                } else {
                    t += (state | mixed) ^ mixed & 0x91 ^ mixed << (k & 0x1f);
                }
            }
            int snapshot = state;
            int shifted = (keyed << (snapshot & 0x1f)) - (t >> (t & 0x1f));
            // Addition binds tighter than &, so this is (keyed + snapshot) & 3.
            int sel = 3 & keyed + snapshot;
            if (sel != 0) {
                if (sel != 1) {
                    t += keyed >> (keyed & 0x1f);
                } else {
                    keyed += snapshot * shifted;
                }
            } else {
                shifted = t & 0x12b ^ (snapshot | t);
            }
            h = Integer.rotateRight(t, t & 0x1f) ^ shifted;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ keyed ^ t);
        }
        return out;
    }

    /**
     * Splits a string into tokens at hash-selected boundaries.
     */
    public String[] splitTokens(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701428;
        int t = reversed ^ 0x50c70f4;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads forward, so the pieces concatenate back to the first 64 characters in their
            // original order.
            char c = s.charAt(i);
            int mixed = acc - ((Integer.lowestOneBit(t) ^ t) + (state ^ acc));
            h ^= mixed + c - (mixed + mixed) * 23;
            int folded = mixed - (((mixed | c) ^ mixed & 0x1e9) - (mixed - t));
            acc = folded - ((t << (c & 0x1f)) + (h + folded));
            // Only one round. next is 0, so the shift below is 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                if (t >>> shift <= 17) {
                    h -= (t + t) * 357;
                } else {
                    h += (acc >> shift) + ((acc | next) ^ acc & 0x376);
                }
                rounds = next;
            }
            cur.append(c);
            // A boundary falls when the low bit of the mixed value is 0.
            if (((Integer.rotateLeft(h, 12) - t ^ acc) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        // Null or empty input gives an empty array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Derives up to 64 longs from a count.
     */
    public List<Long> hashToList(int n) {
        int keyed = state ^ n;
        int reversedBytes = Integer.reverseBytes(keyed);
        int h = 84701538;
        int t = reversedBytes ^ 0x50c7162;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64: n = -5 gives an empty list, n = 10 gives 10 values and n = 100
        // gives 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // pos counts down from limit - 1 to 0.
            int pos = limit - 1 - i;
            int mixed;
            if ((Integer.reverseBytes(t) ^ h) < h) {
                // keyed ^ (keyed ^ pos) is pos, so mixed is the position here.
                mixed = keyed ^ (keyed ^ pos);
                h = (mixed + mixed) * 845 + Integer.rotateRight(mixed, t & 0x1f);
            } else {
                mixed = h >>> (h & 0x1f);
            }
            h = (h ^ Integer.rotateRight(h, state & 0x1f)) - (mixed + t) * 89;
            keyed = mixed - ((state | h) ^ h & 0x310);
            int rounds = 2;
            // The body runs twice.
            do {
                h = (keyed >>> (pos & 0x1f)) + (h - t) - (Integer.reverseBytes(keyed) ^ t);
            } while (--rounds > 0);
            // Each value packs the mixed word high and h low. n also seeds keyed, so hashToList(3)
            // need not be a prefix of hashToList(4).
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 7) - t ^ keyed) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Prefixes provided map keys and appends a hashed hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> mp, String prefixMode) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701839;
        int t = bitCount ^ 0x50c728f;
        // A new map is returned, and the input map is only read.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and the prefix is not used.
        if (mp == null) return out;
        // A null prefix acts as "".
        String pref = prefixMode == null ? "" : prefixMode;
        // acc, h and t carry from one entry to the next, so the suffixes depend on the input map's
        // iteration order as well as on its contents.
        for (Map.Entry<String, String> e : mp.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" get
            // the same text and hash.
            String kRaw = String.valueOf(e.getKey());
            int kh = kRaw.hashCode();
            int mixed = (t + acc) * 287 - (Integer.reverseBytes(state) ^ h);
            h -= Integer.highestOneBit(h) ^ acc;
            // The do-while below runs three times, and the while loop after it runs three more.
            int outer = 3;
            int inner = 3;
            do {
                int left;
                int right;
                if (((h | mixed) ^ h & 0x14a) <= 13) {
                    left = acc >>> (h & 0x1f);
                    right = (mixed + acc) * 447;
                } else {
                    left = (state + mixed) * 189;
                    right = Integer.bitCount(mixed) ^ mixed;
                }
                acc += left ^ right;
            } while (--inner > 0);
            while (true) {
                int next = outer - 1;
                if (outer <= 0) {
                    break;
                }
                mixed += mixed - acc - h * mixed;
                h = acc - mixed - (acc ^ mixed);
                outer = next;
            }
            t = mixed ^ (Integer.lowestOneBit(kh) ^ h) - (mixed >> (h & 0x1f));
            // toHexString prints the full 32-bit value without leading zeros, 1 to 8 digits. A
            // negative value always prints 8 digits; -1 gives "ffffffff".
            String hk = pref + kRaw + Integer.toHexString(Integer.rotateLeft(h, 29) + t ^ acc);
            // If two entries produce the same output key, the later value replaces the earlier one
            // and the key keeps its first position. Null values become "null".
            out.put(hk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes a running long accumulation over the provided integers.
     */
    public long[] cumulativeLongs(int[] ints) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701748;
        int t = reversedBytes ^ 0x50c7234;
        int len;
        if (ints == null) {
            len = 0;
        } else {
            len = Math.min(ints.length, 32);
        }
        // Holds one running total per kept element, at most 32.
        long[] result = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // Evaluated as (t - acc) & 3, which picks one of four updates.
            int sel = t - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= (acc | h) ^ acc & 0x35b;
                        } else {
                            delta = state ^ h ^ (t + acc) * 961;
                            h -= delta;
                        }
                    } else {
                        delta = acc * acc - Integer.rotateLeft(t, h & 0x1f);
                        h -= delta;
                    }
                } else {
                    acc += Integer.reverseBytes(h) ^ h;
                }
            } else {
                t += t + t - (h ^ t);
            }
            int mixed = t - h * t;
            if ((h ^ acc) > acc) {
                int rotated = mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f);
                mixed = rotated + (v + rotated);
            } else {
                h = acc + acc + (mixed ^ mixed);
            }
            h -= h * acc;
            acc ^= h * acc + mixed * h;
            t = (mixed & 0x111 ^ (state | mixed)) + (Integer.reverse(acc) ^ acc);
            // Subtracts each packed value, so result[i] is the negated sum of the first i + 1
            // values, wrapping within long. Packed values 5 and 7 would give -5 and -12.
            sum -= (long) (Integer.rotateLeft(h, 29) + t ^ acc) << 32 ^ h & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Prefixes map keys and appends a hex suffix derived from each key hash.
     */
    public Map<String, String> hashMapKeys(Map<String, String> mp, String prefix) {
        int acc = state;
        // h is seeded from state alone, before any key is seen.
        int h = 0x50c6fe5 ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (mp == null) return out;
        String keySeed = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : mp.entrySet()) {
            String kRaw = String.valueOf(e.getKey());
            int kh = kRaw.hashCode();
            int mixed = Integer.bitCount(kh) ^ acc;
            // The key's hash picks the shift, 0..31.
            int shift = kh & 0x1f;
            int shifted = acc ^ mixed >>> shift;
            int sum = h + shifted - (Integer.reverse(state) ^ mixed);
            h = sum * sum;
            int left = shifted - ((shifted + shifted) * 435 + (h >>> (state & 0x1f)));
            int right = mixed - ((Integer.reverseBytes(mixed) ^ h) - (mixed + mixed) * 807);
            // Four rounds.
            for (int k = 0; k < 4; k++) {
                right -= (left + right) * 851;
            }
            int product = state * right;
            acc = left + (Integer.rotateLeft(left, shift) ^ product);
            // The suffix uses the full 32 bits, 1 to 8 hex digits.
            String hk = keySeed + kRaw + Integer.toHexString(Integer.rotateLeft(right, 14) ^ acc ^ h);
            out.put(hk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed tokens keyed with a hashed hex suffix.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int reversedBytes = Integer.reverseBytes(state);
        int h = 84701750;
        int t = reversedBytes ^ 0x50c7236;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int v = s == null ? 0 : s.hashCode();
            int base = state + h;
            int shift = v & 0x1f;
            int mixed = base + ((t ^ base) - (base >>> shift));
            int rotateRight = Integer.rotateRight(mixed, h & 0x1f);
            int diff = mixed - v;
            int folded = t - (rotateRight ^ diff);
            // Four rounds. The multiplication wraps, so a large h can also square to a value of 31
            // or less.
            for (int j = 0; j < 4; j++) {
                if (h * h > 31) {
                    h = state + mixed;
                } else {
                    int snapshot = state;
                    folded -= ((folded | snapshot) ^ folded & 0x309) - (snapshot + mixed);
                }
            }
            // Evaluated as (folded >>> shift) & 3.
            int sel = folded >>> shift & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        h -= mixed ^ v;
                    } else {
                        delta = (h | v) ^ h & 0x20e;
                        h += delta;
                    }
                } else {
                    delta = Integer.rotateRight(h, mixed & 0x1f) - diff;
                    h += delta;
                }
            } else {
                mixed += (folded | v) ^ folded & 0x1f;
            }
            int rotateLeft = Integer.rotateLeft(mixed, mixed & 0x1f);
            t = folded - (v + rotateLeft);
            String input = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 0..31, one or two hex digits.
            String keyPart = Integer.toHexString((Integer.rotateLeft(h, 9) ^ rotateLeft ^ t) & 0x1f);
            String key = input + keyPart;
            Integer cur = counter.get(key);
            counter.put(key, cur == null ? 1 : cur + 1);
        }
        return counter;
    }

    /**
     * Splits a reversed string into tokens at hash-selected boundaries.
     */
    public String[] chunkString(String input) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701307;
        int t = reversedBytes ^ 0x50c707b;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Walks the first 64 characters from last to first.
            char c = s.charAt(limit - 1 - i);
            t += acc * acc;
            int mixed = acc ^ (state + h) * 251;
            int folded = mixed + ((Integer.reverseBytes(mixed) ^ mixed) + Integer.rotateRight(h, c & 0x1f));
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                // Three multiplications by folded, so t is multiplied by folded cubed, wrapping.
                t *= folded;
            }
            h = (folded >>> (h & 0x1f)) - Integer.rotateRight(folded, folded & 0x1f);
            acc = folded - (t + c + (Integer.highestOneBit(folded) ^ folded));
            cur.append(c);
            // A boundary falls when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 24) - t ^ acc) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines two integers according to the xor workflow.
     */
    public int combineInts(int a, int b) {
        // b enters only through this bit count. Two values of b whose b ^ a ^ state have the same
        // number of one bits give the same result.
        int bitCount = Integer.bitCount(b ^ a ^ state);
        int h = 84701784;
        int t = bitCount ^ 0x50c7258;
        Integer.rotateRight(84701784, a & 0x1f);
        // Built from constants only, so base is the same for every call.
        int base = Integer.reverse(84701784) ^ 0x50c7258;
        Integer.rotateRight(84701784, base & 0x1f);
        // t does not change in this loop, so h grows by 3 * (state ^ t).
        for (int j = 0; j < 3; j++) {
            h += state ^ t;
        }
        int mixed = t + (state ^ t);
        int folded = base - (((mixed | a) ^ mixed & 0x1f4) + (Integer.reverse(h) ^ h));
        int diff = mixed - (mixed ^ folded);
        int rounds = 2;
        // Runs twice. Each pass either resets folded from h and a, or rotates folded into h.
        do {
            if ((diff ^ rounds) <= h) {
                folded = h - a;
            } else {
                h = Integer.rotateRight(folded, h & 0x1f);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(h, 7) ^ folded ^ diff;
    }

    /**
     * Mixes two integers and returns a result.
     */
    public int mixPair(int a, int b) {
        int keyed = b ^ a ^ state;
        int reversedBytes = Integer.reverseBytes(keyed);
        int h = 84701027;
        int k = reversedBytes ^ 0x50c6f63;
        int base = keyed - Integer.rotateRight(k, keyed & 0x1f);
        int rounds = 2;
        // Two rounds, with next 1 and then 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h += k + h;
            k = base - next + state * h;
            rounds = next;
        }
        int t = h + (base * a + (h ^ a));
        // Each pass overwrites t, so only the last pass (j = 3) decides t, using k after three
        // earlier updates.
        for (int j = 0; j < 4; j++) {
            t = base ^ a ^ k * base;
            k += base - j;
        }
        int tail = k + (state + k) * 363;
        return Integer.rotateLeft(t, 15) ^ base ^ tail;
    }

    /**
     * Hashes up to 64 characters of a string together with a seed.
     */
    public int hashStringWithSeed(String s, int seed) {
        int keyed = seed ^ state;
        int bitCount = Integer.bitCount(keyed);
        int h = 84701171;
        int t = bitCount ^ 0x50c6ff3;
        String input = s == null ? "" : s;
        // Only the first 64 characters are hashed.
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int mixed = h - state * h;
            // Only c & 0x1f feeds the hash. Characters that agree in their low five bits, such as
            // 'A' (65) and 'a' (97), both giving 1, have the same effect.
            int shift = c & 0x1f;
            Integer.rotateRight(mixed, shift);
            // t is reset from keyed for every character.
            t = keyed + keyed;
            int folded = mixed ^ (t >> shift ^ mixed + keyed);
            h = folded ^ Integer.rotateLeft(folded, shift);
            for (int j = 0; j < 3; j++) {
                int rotated = Integer.rotateRight(h, h & 0x1f);
                keyed = rotated ^ t * rotated - (state ^ t);
            }
        }
        return Integer.rotateLeft(h, 11) ^ keyed ^ t;
    }

    /**
     * Mixes a single integer with the internal state.
     */
    public int mixSingle(int x) {
        int keyed = state ^ x;
        int h = 0x50c71a5 ^ Integer.bitCount(keyed);
        int rotateRight = Integer.rotateRight(keyed, state & 0x1f);
        int mixed = (rotateRight + rotateRight) * 87 + (h - x);
        // The shift is taken from the low five bits of x, 0..31.
        int shift = x & 0x1f;
        if (Integer.rotateRight(h, shift) <= h) {
            Integer.rotateRight(h, shift);
            h = (mixed | rotateRight) ^ mixed & 0x2cc ^ (mixed + rotateRight) * 709;
        } else {
            mixed -= (mixed ^ mixed) - Integer.rotateRight(mixed, mixed & 0x1f);
        }
        return Integer.rotateLeft(rotateRight, 22) - h ^ mixed;
    }

    /**
     * Maps each of up to 32 integers to a scrambled value.
     */
    public int[] scrambleInts(int[] arr) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701369;
        int t = bitCount ^ 0x50c70b9;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        // The output length matches the input, capped at 32.
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int n = arr[i];
            t += Integer.rotateRight(h, t & 0x1f) ^ (Integer.reverseBytes(n) ^ t);
            int mixed = acc ^ acc - n;
            // Evaluated as (h - n) & 3.
            int sel = h - n & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed ^= mixed - state;
                        } else {
                            t = Integer.rotateRight(mixed, t & 0x1f);
                        }
                    } else {
                        mixed += (Integer.lowestOneBit(n) ^ t) + (h - h);
                    }
                } else {
                    t ^= t * mixed;
                }
            } else {
                t -= Integer.rotateLeft(t, n & 0x1f);
            }
            int folded = (mixed + state) * 571 - (Integer.bitCount(t) ^ t) ^ h;
            acc = Integer.rotateLeft(folded, t & 0x1f) + ((state | t) ^ t & 0x7f);
            h = folded - (acc + folded);
            for (int j = 0; j < 2; j++) {
                t += Integer.reverse(t) ^ acc;
            }
            // Each result depends on all earlier inputs through acc, h and t, so reordering the
            // input changes the values, not just their order.
            result[i] = Integer.rotateLeft(h, 29) - t ^ acc;
        }
        return result;
    }

    /**
     * Counts trimmed strings keyed with a suffix derived from each string hash.
     */
    public Map<String, Integer> countSimple(String[] arr) {
        // acc is never reassigned here, so each suffix depends only on state and the untrimmed
        // string's hash. The same string gets the same key at any position.
        int acc = state;
        Integer.reverseBytes(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int v = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(acc, v & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            int sum = v + acc;
            String input = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 0..31, one or two hex digits.
            String keyPart = Integer.toHexString((acc
                    ^ Integer.rotateLeft(sum >>> (sum & 0x1f) ^ ((sum | sum) ^ sum & 0x1ae), 20) - sum) & 0x1f);
            String key = input + keyPart;
            Integer cur = counter.get(key);
            counter.put(key, cur == null ? 1 : cur + 1);
        }
        return counter;
    }

    /**
     * Counts string occurrences using an xor-mix hash with key suffixes.
     */
    public Map<String, Integer> countKeyed(String[] arr) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701724;
        int t = reversedBytes ^ 0x50c721c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int v = s == null ? 0 : s.hashCode();
            int mixed = acc ^ (t + t) * 765;
            int folded = h - ((mixed | h) ^ mixed & 0x159);
            // Evaluated as (folded + v) & 3.
            int sel = folded + v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= sel != 2 ? (t >> (state & 0x1f)) + (folded ^ t) : Integer.reverseBytes(folded);
                } else {
                    mixed ^= (folded << (t & 0x1f)) - (v + mixed);
                }
            } else {
                mixed -= mixed >>> (v & 0x1f) ^ ((t | mixed) ^ t & 0x3c8);
            }
            h = (folded ^ mixed) + (state + t) * 239;
            acc = Integer.reverseBytes(mixed) ^ h;
            String input = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 0..31, one or two hex digits.
            String keyPart = Integer.toHexString((Integer.rotateLeft(h, 23) ^ acc ^ t) & 0x1f);
            String key = input + keyPart;
            Integer cur = counter.get(key);
            counter.put(key, cur == null ? 1 : cur + 1);
        }
        return counter;
    }

    /**
     * Performs an xor-mix of string characters.
     */
    public int hashText(String s, int seed) {
        int keyed = seed ^ state;
        int bitCount = Integer.bitCount(keyed);
        int h = 84701592;
        int t = bitCount ^ 0x50c7198;
        String input = s == null ? "" : s;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int mixed;
            // The multiplication wraps, so this can match 25 only through overflow.
            if ((keyed + h) * 883 != 25) {
                int base = (t + h) * 661 + Integer.rotateLeft(h, state & 0x1f);
                // Precedence makes this ((base + c) - (state ^ keyed)) ^ base.
                mixed = base + c - (state ^ keyed) ^ base;
            } else {
                mixed = h * h ^ (Integer.bitCount(keyed) ^ t);
            }
            int shifted = mixed ^ t >> (t & 0x1f);
            int scaled = keyed - keyed + (keyed + c) * 307;
            keyed = (Integer.bitCount(scaled) ^ shifted ^ (Integer.lowestOneBit(t) ^ scaled)) + scaled;
            // A NUL character makes t zero here.
            t = keyed * c;
            h = shifted ^ t - t;
        }
        return Integer.rotateLeft(h, 27) + t ^ keyed;
    }

    /**
     * Maps each of up to 32 integers to a transformed value.
     */
    public int[] transformInts(int[] arr) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701161;
        int t = reversed ^ 0x50c6fe9;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            t += (acc >>> (t & 0x1f)) + (t - t);
            int mixed = acc - v * acc;
            int rounds = 4;
            // Four rounds, with rounds running 4 down to 1.
            do {
                if ((mixed ^ h) >= rounds) {
                    mixed ^= (h >> (h & 0x1f)) - (mixed ^ t);
                } else {
                    h -= t + mixed;
                }
            } while (--rounds > 0);
            acc = Integer.bitCount(h) ^ h;
            int steps = 2;
            // Two rounds.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                t += h - t ^ (state ^ acc);
                h ^= acc + next;
                steps = next;
            }
            result[i] = Integer.rotateLeft(h, 7) + t ^ acc;
        }
        return result;
    }

    /**
     * Derives up to 64 longs from a count.
     */
    public List<Long> mixToLongs(int n) {
        int keyed = state ^ n;
        int reversedBytes = Integer.reverseBytes(keyed);
        int h = 84701512;
        int t = reversedBytes ^ 0x50c7148;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64; a negative n gives an empty list.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int pos = limit - 1 - i;
            if ((Integer.reverseBytes(keyed) ^ keyed) != h) {
                t ^= h + h;
            } else {
                h ^= state ^ t;
            }
            keyed = Integer.rotateLeft(h, state & 0x1f) - (keyed & 0x386 ^ (keyed | keyed));
            h -= t ^ pos;
            // On the last element pos is 0, so the product drops out and t becomes -(h + keyed).
            t = (t + (Integer.reverse(h) ^ keyed)) * pos - (h + keyed);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 29) - t ^ keyed) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits a string into tokens at hash-selected boundaries.
     */
    public String[] splitByMask(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701557;
        int t = reversed ^ 0x50c7175;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Four rounds.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Equivalent to clearing the 0x51 bits of h.
                h ^= (h | h) ^ h & 0x51;
                t += (state ^ t) - Integer.rotateRight(h, t & 0x1f);
                rounds = next;
            }
            int base = t + acc;
            int mixed = base ^ base - c + (state + base) * 751;
            acc ^= (Integer.highestOneBit(acc) ^ mixed) - (acc + h);
            // sel is 0..3. A value of 1 leaves acc and h as they are.
            int sel = Integer.rotateLeft(acc, mixed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = mixed * acc;
                    } else {
                        h = mixed * acc ^ Integer.rotateRight(acc, c & 0x1f);
                    }
                }
            } else {
                Integer.rotateLeft(acc, state & 0x1f);
            }
            t = acc * h;
            cur.append(c);
            // A boundary falls when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 30) - t ^ acc) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps up to 32 integers to mixed values and selection-sorts them.
     */
    public int[] sortSelected(int[] arr, boolean descending) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701858;
        int t = reversed ^ 0x50c72a2;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // acc ^ acc cancels, so acc becomes Integer.reverse(v).
            acc ^= Integer.reverse(v) ^ acc;
            int shift = t & 0x1f;
            int shifted = h + (acc << shift);
            h = shifted - (shifted + acc) * 401;
            t ^= acc >> shift ^ h * v;
            if ((t ^ t) == 27) {
                t = (t ^ (Integer.rotateRight(h, acc & 0x1f) ^ ((t | v) ^ t & 0x2c9)))
                        - ((acc >>> (v & 0x1f)) + state * h);
            } else {
                h -= t * t;
            }
            result[i] = Integer.rotateLeft(h, 21) + t ^ acc;
        }
        // Selection sort over at most 32 values, at most 496 comparisons. It sorts the mixed
        // values, so the output keeps neither the input values nor their order.
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int k = pos + 1; k < len; k++) {
                // With descending true the largest value comes first. The comparisons are signed.
                if (descending ? result[k] > result[best] : result[k] < result[best]) {
                    best = k;
                }
            }
            // When best equals pos the swap leaves the array unchanged.
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Splits a reversed string into tokens at hash-selected boundaries.
     */
    public String[] splitOnBits(String input) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701747;
        int t = reversedBytes ^ 0x50c7233;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mixed;
            if (h >> (acc & 0x1f) < 10) {
                h = t << (c & 0x1f);
                mixed = t - (h ^ h);
            } else {
                mixed = t ^ Integer.rotateRight(h, c & 0x1f);
            }
            // Four rounds, with next running 3 down to 0.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((h + acc) * 437 <= next) {
                    h += acc * c - Integer.rotateRight(h, state & 0x1f);
                } else {
                    acc ^= h - mixed - ((mixed | next) ^ mixed & 0x1af);
                }
                rounds = next;
            }
            int folded = h + ((h | acc) ^ h & 0x156);
            int diff = mixed - (folded - state ^ (Integer.bitCount(mixed) ^ acc));
            int snapshot = state;
            acc += (acc << (folded & 0x1f)) + (diff - snapshot);
            t = diff ^ ((folded + folded) * 169 ^ ((diff | c) ^ diff & 0x34a));
            h = (snapshot + acc) * 639;
            cur.append(c);
            // A boundary falls when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 25) + t ^ acc) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps input integers, last to first, to xor-based buckets.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] ints) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701001;
        int t = reversed ^ 0x50c6f49;
        int len;
        if (ints == null) {
            len = 0;
        } else {
            len = Math.min(ints.length, 32);
        }
        // TreeMap keeps bucket keys in ascending order. Only buckets that received a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Walks the first 32 inputs from last to first, so each bucket's list is in reverse
            // input order.
            int n = ints[len - 1 - i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t + h < 8) {
                    h -= acc + t - Integer.rotateRight(h, n & 0x1f);
                } else {
                    acc ^= Integer.reverseBytes(acc) ^ t;
                }
                rounds = next;
            }
            int mixed = acc - h - Integer.rotateLeft(t, acc & 0x1f);
            // Runs twice.
            int k = 2;
            do {
                t += (mixed >>> (n & 0x1f)) - (acc - n);
                acc ^= mixed * mixed;
            } while (--k > 0);
            h = mixed + (mixed + mixed + Integer.rotateLeft(t, mixed & 0x1f));
            t += t << (h & 0x1f);
            // Clearing the sign bit keeps % 8 non-negative: -3 & 0x7fffffff is 2147483645, and
            // 2147483645 % 8 is 5. Without the mask, Java's % would give -3.
            int idx = ((Integer.rotateLeft(h, 17) + t ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Stores n ^ t, using t as updated for this element, not n itself.
            list.add(Integer.valueOf(n ^ t));
        }
        return buckets;
    }

    /**
     * Prefixes map keys and appends a hex suffix derived from each key hash.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> mp, String prefix) {
        int acc = state;
        int h = Integer.reverseBytes(acc) ^ 0x50c70f6;
        Map<String, String> out = new LinkedHashMap<>();
        if (mp == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : mp.entrySet()) {
            String kRaw = String.valueOf(e.getKey());
            int kh = kRaw.hashCode();
            int mixed = acc - (((acc | h) ^ acc & 0x34e) + h * h);
            int diff = h - mixed * kh;
            int folded = diff - ((diff | 0x50c70f6) ^ diff & 9);
            acc = mixed ^ (folded & 0x308 ^ (folded | folded)) + (Integer.bitCount(mixed) ^ 0x50c70f6);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds.
                acc = (acc ^ Integer.rotateRight(acc, acc & 0x1f)) - state * 84701430;
                rounds = next;
            }
            // acc - acc is 0, so h is kh * 84701430, wrapping.
            h = acc - acc + kh * 84701430;
            // The suffix uses the full 32 bits, 1 to 8 hex digits.
            out.put(pref + kRaw + Integer.toHexString(Integer.rotateLeft(84701430, 15) ^ acc ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes a reversed string into printable characters.
     */
    public String scrambleText(String s) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84700996;
        int t = reversedBytes ^ 0x50c6f44;
        String input = s == null ? "" : s;
        // Only the first 64 characters are used, read from last to first.
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            for (int k = 0; k < 4; k++) {
                int snapshot = state;
                if ((h ^ snapshot) <= t) {
                    acc -= h + ch + (acc ^ h);
                } else {
                    h += snapshot + t ^ ((acc | t) ^ acc & 0x35d);
                }
            }
            h = h + (t - t) - (t ^ t);
            int mixed = acc - (h + t);
            acc = mixed + ((state | mixed) ^ mixed & 0x2b7);
            t += Integer.rotateLeft(t, ch & 0x1f) ^ (t ^ acc);
            int rounds = 2;
            do {
                // acc ^ t equals t exactly when acc is 0.
                if ((acc ^ t) == t) {
                    acc += (Integer.reverse(acc) ^ t) + acc * ch;
                } else {
                    h += acc * t - (h - t);
                }
            } while (--rounds > 0);
            // Maps six bits to codes 32..95, a space through '_'; 0 gives ' ' and 33 gives 'A'.
            // The output has one character per kept input character.
            sb.append((char) (((Integer.rotateLeft(h, 18) + t ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two integers with the internal state.
     */
    public int combineMix(int a, int b) {
        int keyed = b ^ a ^ state;
        int reversed = Integer.reverse(keyed);
        int h = 84701349;
        int t = keyed + ((reversed ^ 0x50c70a5) + keyed);
        // base depends only on a.
        int base = (0x50c70a5 | a) ^ 0x81;
        for (int i = 0; i < 3; i++) {
            if (t - h < 17) {
                h = Integer.rotateRight(base, a & 0x1f) ^ (state ^ t);
            } else {
                t = (base + i) * 303;
            }
        }
        int mixed = base - h - ((h | base) ^ base & 0x270);
        // sel depends only on state and base, so only on state and a.
        int sel = ((state | base) ^ base & 0x10a) & 3;
        int result;
        if (sel != 0) {
            int rotateRight;
            if (sel != 1) {
                rotateRight = Integer.rotateRight(base, base & 0x1f);
            } else {
                t = Integer.rotateRight(mixed, base & 0x1f);
                rotateRight = base >> (mixed & 0x1f);
            }
            result = t + rotateRight;
        } else {
            // t - (t - mixed) is mixed, even with wrapping.
            result = t - (t - mixed);
        }
        return Integer.rotateLeft(mixed, 29) ^ result ^ base;
    }

    /**
     * Counts trimmed strings keyed with a hashed hex suffix.
     */
    public Map<String, Integer> countByHash(String[] arr) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701737;
        int t = reversed ^ 0x50c7229;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int v = s == null ? 0 : s.hashCode();
            t += Integer.bitCount(t) ^ acc;
            int snapshot = state;
            int mixed = acc - (t ^ snapshot ^ ((t | snapshot) ^ t & 0xfb));
            // Evaluated as (mixed + t) & 3.
            int sel = mixed + t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += h * v;
                } else {
                    h -= h << (snapshot & 0x1f) ^ h + t;
                }
            } else {
                t = (t ^ mixed) + (h - h);
            }
            acc = mixed - ((h + v) * 759 - (mixed - v));
            // Two passes, each rereading state.
            for (int j = 0; j < 2; j++) {
                int latest = state;
                int sum = t + (h + latest);
                t = sum ^ ((sum | j) ^ sum & 0x399) + (acc - latest);
            }
            h ^= (t + h) * 763 + (state ^ acc);
            String input = arr[i] == null ? "" : arr[i].trim();
            String keyPart = Integer.toHexString((Integer.rotateLeft(h, 15) - t ^ acc) & 0x1f);
            String key = input + keyPart;
            Integer cur = counter.get(key);
            counter.put(key, cur == null ? 1 : cur + 1);
        }
        return counter;
    }

    /**
     * Scales doubles by a factor derived from their bit patterns.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701163;
        int t = reversed ^ 0x50c6feb;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the bit pattern. doubleToLongBits maps every NaN
            // to one pattern, so all NaNs mix the same way.
            int n = (int) Double.doubleToLongBits(arr[i]);
            t -= acc;
            int mixed = h - ((h | acc) ^ h & 0x17b);
            for (int j = 0; j < 3; j++) {
                mixed ^= (mixed + acc) * 855;
            }
            h = mixed + (mixed + n ^ (acc + n) * 945);
            int k = 4;
            do {
                if ((h + k) * 605 >= acc) {
                    acc = (acc & 0xfb ^ (acc | n)) + (h - n);
                } else {
                    t -= (h | acc) ^ h & 0xe4;
                }
            } while (--k > 0);
            // The multiplier is 1..128 and the divisor is at least 1, so 0.0 stays zero with its
            // sign, infinities stay infinite and NaN stays NaN. Multiplication comes first, so a
            // value near Double.MAX_VALUE can become infinite. Converting t to double before
            // Math.abs avoids int abs of Integer.MIN_VALUE, which stays negative. Example: masked
            // bits 5 and t = -3 turn 10.0 into 10.0 * 6.0 / 4.0 = 15.0.
            scaled[i] = arr[i]
                    * (((Integer.rotateLeft(h, 8) ^ acc ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return scaled;
    }

    /**
     * Combines two integers with the internal state.
     */
    public int pairHash(int a, int b) {
        int[] arr = new int[2];
        int h = b ^ a ^ state;
        int base = Integer.reverse(h) ^ 0x50c6fa1;
        arr[0] = (h + a) * 507;
        arr[1] = 84701089 * base;
        // Two passes, one per element of arr.
        for (int i = 0; i < 2; i++) {
            h ^= (Integer.bitCount(base) ^ 0x50c6fa1) + ((arr[i] | h) ^ h & 0x120);
        }
        int mixed = h - (state + base + (h - h));
        int folded = base + ((0x50c6fa1 | mixed) ^ 0x280) - (a ^ mixed);
        int shifted = folded - ((folded >>> (mixed & 0x1f)) + 169402178);
        int result = shifted + (mixed >> (shifted & 0x1f));
        // Four passes.
        for (int j = 0; j < 4; j++) {
            mixed = (state * mixed >= result ? result + mixed ^ result * mixed : (mixed ^ 0x50c6fa1) - (84701089 + result)) ^ mixed;
        }
        return Integer.rotateLeft(84701089, 7) + result ^ mixed;
    }

    /**
     * Calculates a matrix oriented xor-mix hash.
     */
    public long hashMatrix(int[][] grid) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84700923;
        int t = reversed ^ 0x50c6efb;
        // At most 16 rows and 16 columns are read; cells beyond that do not affect the result.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching the mixing variables. Each row's own length
            // is used, so jagged grids are accepted.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                acc -= (h ^ Integer.reverseBytes(h)) - (Integer.lowestOneBit(state) ^ t);
                int mixed = acc ^ t;
                // Four rounds.
                int rounds = 4;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if (Integer.rotateRight(t, next & 0x1f) <= t) {
                        acc += (acc | mixed) ^ acc & 0x73;
                    } else {
                        mixed -= acc * mixed;
                    }
                    rounds = next;
                }
                h = mixed - (acc - t + (acc >>> (state & 0x1f)));
            }
        }
        // The mixed value goes in the high word and h in the low word; the mask keeps a negative h
        // from spreading into the high word.
        return (long) (Integer.rotateLeft(h, 12) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 integers to mixed values and insertion-sorts them.
     */
    public int[] sortByFlag(int[] arr, boolean flag) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701754;
        int t = bitCount ^ 0x50c723a;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mixed = h ^ t * h + (t ^ v);
            int folded = t - (t - mixed + (t + mixed) * 671);
            Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {
                acc += (acc + mixed) * 257 - acc * acc;
            }
            h = mixed ^ (acc - v ^ folded - folded);
            t = folded - ((h | acc) ^ h & 0x10a ^ (acc ^ h)) ^ (state ^ h) - (Integer.lowestOneBit(acc) ^ acc);
            result[i] = Integer.rotateLeft(h, 14) + t ^ acc;
        }
        // Insertion sort on the mixed values. flag true gives descending order and false gives
        // ascending. The comparisons are strict, so equal values are never moved past each other.
        for (int i = 1; i < len; i++) {
            int k = result[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = flag ? result[j] < k : result[j] > k;
                if (swap) {
                    result[j + 1] = result[j];
                    j--;
                } else {
                    break;
                }
            }
            result[j + 1] = k;
        }
        return result;
    }

    /**
     * Returns the last position whose mixed value equals the seed, or -1.
     */
    public int hashTextSeed(int[] codes, int seed) {
        int keyed = state ^ seed;
        int reversed = Integer.reverse(keyed);
        int h = 84701094;
        int t = reversed ^ 0x50c6fa6;
        int len = codes == null ? 0 : Math.min(codes.length, 32);
        // Stays -1 for null, for empty input and when nothing matches.
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int c = codes[i];
            for (int j = 0; j < 2; j++) {
                h = (h - ((t ^ h) + (state ^ t)) ^ t) - (keyed << (keyed & 0x1f));
            }
            h = h * state + (Integer.reverse(keyed) ^ keyed);
            keyed += keyed - t;
            t += state + keyed;
            // Later matches overwrite earlier ones, so the last matching index is returned.
            if ((Integer.rotateLeft(h, 24) ^ keyed ^ t) == seed) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Splits a reversed string into tokens at hash-selected boundaries.
     */
    public String[] splitReversed(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701009;
        int t = bitCount ^ 0x50c6f51;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mixed;
            if ((t + c) * 893 >= h) {
                mixed = h & 0x3ac ^ (h | c);
                t ^= mixed - state ^ ((t | acc) ^ t & 0x4b);
            } else {
                mixed = h - (t - h);
            }
            acc -= (mixed | acc) ^ mixed & 0x80;
            int folded = t ^ t - t + (t + acc) * 21;
            int sel = ((acc | mixed) ^ acc & 0x2bf) & 3;
            if (sel != 0) {
                if (sel != 1 && sel != 2 && sel != 3) {
                    acc += state + acc;
                }
            } else {
                acc -= (acc >> (c & 0x1f)) + (mixed ^ Integer.highestOneBit(acc));
            }
            h = state * folded;
            t = folded + acc + (h - h);
            cur.append(c);
            if (((Integer.rotateLeft(h, 18) ^ acc ^ t) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Calculates a matrix hash visiting each row from its end.
     */
    public long hashMatrixReversed(int[][] grid) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701378;
        int t = reversedBytes ^ 0x50c70c2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Rows are visited top to bottom, but each row from its last kept column down to
                // 0.
                int v = grid[i][cols - 1 - j];
                acc -= (h + v) * 251;
                int rounds = 3;
                // Three rounds.
                do {
                    h -= h ^ t;
                    t -= (h + h) * 875;
                } while (--rounds > 0);
                int steps = 2;
                t = t + t ^ (v ^ acc) ^ t;
                while (true) {
                    int next = steps - 1;
                    if (steps <= 0) {
                        break;
                    }
                    t += (state + acc) * 249;
                    acc += t << (acc & 0x1f);
                    steps = next;
                }
                h = t - acc - ((t | acc) ^ t & 0x374) ^ (t >> (acc & 0x1f) ^ h);
            }
        }
        return (long) (Integer.rotateLeft(h, 22) + t ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a single long.
     */
    public long foldLongsMix(long[] arr) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84700971;
        int t = reversed ^ 0x50c6f2b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Folds the long's halves as in the other fold methods.
            int x = (int) (v ^ v >>> 32);
            int mixed = acc ^ acc * x - (t - acc);
            h += (mixed | mixed) ^ mixed & 0xff;
            int snapshot = state;
            acc = mixed + ((t | snapshot) ^ t & 0x239);
            int next = t + (h + t ^ ((acc | t) ^ acc & 0x1ff));
            // Evaluated as (x * acc) & 3.
            int sel = x * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += Integer.rotateLeft(h, acc & 0x1f) - (acc + acc);
                    } else {
                        next = Integer.lowestOneBit(h) ^ acc;
                    }
                } else {
                    h ^= next - acc + (h << (snapshot & 0x1f));
                }
            } else {
                h -= (next >>> (acc & 0x1f)) - Integer.rotateLeft(next, next & 0x1f);
            }
            int latest = state;
            t = next - ((next + latest) * 267 - (acc >> (latest & 0x1f)));
        }
        return (long) (Integer.rotateLeft(h, 7) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups integers into four buckets by their accumulated hashes.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701658;
        int t = reversed ^ 0x50c71da;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        // TreeMap keeps bucket keys 0..3 in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            int sum = acc + v;
            int mixed = h ^ sum * 501 + Integer.rotateLeft(h, acc & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int bits = Integer.lowestOneBit(v) ^ acc;
                mixed = bits + ((acc + bits) * 887 - (bits - bits));
                rounds = next;
            }
            h = mixed - sum;
            acc += (h + acc) * 527 ^ Integer.rotateRight(t, v & 0x1f);
            // Clearing the sign bit keeps % 4 in 0..3.
            int bucket = ((Integer.rotateLeft(h, 5) - t ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ t));
        }
        return buckets;
    }

    /**
     * Maps up to 32 integers to mixed values and selection-sorts them.
     */
    public int[] sortScrambled(int[] arr, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84701800;
        int t = bitCount ^ 0x50c7268;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] weights = new int[len];
        for (int i = 0; i < len; i++) {
            int n = arr[i];
            int mixed = h ^ (Integer.bitCount(state) ^ h ^ Integer.rotateRight(t, state & 0x1f));
            int folded = mixed - mixed - ((mixed | acc) ^ acc & 0x3d);
            for (int k = 0; k < 2; k++) {
                int shift = acc & 0x1f;
                t = t - (Integer.rotateRight(t, shift) ^ folded << (n & 0x1f))
                        + (Integer.rotateRight(acc, shift) ^ acc << (k & 0x1f));
            }
            // Evaluated as (highestOneBit(n) ^ acc) & 3.
            int sel = (Integer.highestOneBit(n) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc -= acc + folded;
                    } else if (sel == 3) {
                        folded = folded + folded ^ (t ^ t);
                    } else {
                        int left = (folded | n) ^ folded & 0x205;
                        int rotateLeft = Integer.rotateLeft(t, n & 0x1f);
                        int delta = left ^ rotateLeft;
                        acc ^= delta;
                    }
                } else {
                    int left = Integer.rotateRight(t, n & 0x1f);
                    int right = Integer.lowestOneBit(t) ^ acc;
                    int delta = left ^ right;
                    acc ^= delta;
                }
            } else {
                int delta = (t + folded) * 37;
                acc ^= delta;
            }
            int snapshot = state;
            t += (n | t) ^ t & 0x10f ^ (folded + snapshot) * 149;
            int diff = folded - (Integer.highestOneBit(snapshot) ^ acc);
            h = t + t - (Integer.lowestOneBit(diff) ^ acc) ^ diff;
            weights[i] = Integer.rotateLeft(h, 29) + t ^ acc;
        }
        // Selection sort, ascending unless descending is true; the comparisons are signed.
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int k = pos + 1; k < len; k++) {
                if (descending ? weights[k] > weights[best] : weights[k] < weights[best]) {
                    best = k;
                }
            }
            int tmp = weights[pos];
            weights[pos] = weights[best];
            weights[best] = tmp;
        }
        return weights;
    }

    /**
     * Counts trimmed strings keyed with a hashed hex suffix.
     */
    public Map<String, Integer> countMixed(String[] arr) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 84700914;
        int t = bitCount ^ 0x50c6ef2;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int v = s == null ? 0 : s.hashCode();
            Integer.reverseBytes(state);
            for (int j = 0; j < 4; j++) {
                h -= Integer.bitCount(t) ^ acc;
            }
            t = (t + acc) * 287 + (Integer.reverseBytes(v) ^ h);
            int shifted = t >> (acc & 0x1f);
            int mixed = Integer.rotateRight(h, shifted & 0x1f) + (shifted + h) * 837 - (Integer.bitCount(t) ^ h);
            int folded = (state ^ h) + (h & 0x16f ^ (h | v));
            acc = mixed - ((mixed ^ v) - ((t | mixed) ^ t & 0x76));
            h = folded - ((v | folded) ^ folded & 6 ^ folded >>> (t & 0x1f));
            String input = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 0..31, one or two hex digits.
            String keyPart = Integer.toHexString((Integer.rotateLeft(h, 28) - t ^ acc) & 0x1f);
            String key = input + keyPart;
            Integer cur = counter.get(key);
            counter.put(key, cur == null ? 1 : cur + 1);
        }
        return counter;
    }

    /**
     * Mixes a single integer with the internal state.
     */
    public int finalizeInt(int x) {
        int keyed = state ^ x;
        int reversed = Integer.reverse(keyed);
        int h = 84700974;
        int t = reversed ^ 0x50c6f2e;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            t -= h + h + ((t | x) ^ t & 0x2c2);
            // h ^ (state ^ h) is state, so after this loop h equals state.
            h ^= state ^ h;
            rounds = next;
        }
        int mixed = t - ((Integer.bitCount(x) ^ h) + (state + h) * 873);
        // Three passes. h is overwritten each time, so only the last pass's value is kept.
        for (int j = 0; j < 3; j++) {
            int snapshot = state;
            mixed ^= (mixed + snapshot) * 965;
            h = (snapshot + mixed) * 915;
        }
        int folded = h - ((mixed ^ h) - (mixed >>> (keyed & 0x1f)));
        return keyed ^ (folded >>> (folded & 0x1f)) + (state ^ folded) ^ Integer.rotateLeft(folded, 26) - ((keyed | folded) ^ keyed & 0x61);
    }

    /**
     * Mixes a seed once per character of up to 64 characters of a string.
     */
    public int hashTextMix(String input, int seed) {
        int keyed = seed ^ state;
        int t = Integer.reverse(keyed) ^ 0x50c71fb;
        String s = input == null ? "" : input;
        // The loop runs min(length, 64) times.
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int mixed = t - (((state | keyed) ^ keyed & 0x1ac) - (keyed - t)) - (Integer.reverseBytes(84701691) ^ keyed);
            int product = keyed * state + 84701691;
            if (mixed << 1 <= product) {
                keyed = product + (84701691 - mixed);
            } else {
                int swapped = Integer.reverseBytes(mixed) ^ 0x50c71fb;
                keyed = product - (Integer.rotateRight(mixed, 1) ^ swapped);
            }
            t = state ^ 0x50c71fb ^ (84701691 + keyed) * 671;
        }
        return Integer.rotateLeft(84701691, 4) - t ^ keyed;
    }

    /**
     * Maps each of up to 32 integers to a mixed value.
     */
    public int[] mixInts(int[] arr) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84701347;
        int t = reversed ^ 0x50c70a3;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mixed = acc - v - h * t;
            int folded = mixed * acc ^ mixed + mixed ^ mixed;
            int rounds = 3;
            // Three rounds.
            do {
                if (t << (folded & 0x1f) < acc) {
                    t -= Integer.rotateRight(acc, state & 0x1f) + (state + t);
                } else {
                    folded = (acc + rounds) * 151;
                }
            } while (--rounds > 0);
            int sum = acc + (t * folded + Integer.rotateLeft(t, acc & 0x1f));
            h = folded ^ t - state;
            acc = sum ^ t * t;
            int sel = t - t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= Integer.highestOneBit(t) ^ acc ^ (Integer.lowestOneBit(h) ^ h);
                    } else {
                        acc += (h + t) * 703;
                    }
                } else {
                    acc = (h + acc) * 309 - (acc - t);
                }
            } else {
                acc ^= ((t | h) ^ t & 0x18b) + (Integer.reverse(v) ^ h);
            }
            result[i] = Integer.rotateLeft(h, 3) + t ^ acc;
        }
        return result;
    }

    /**
     * Encodes a string into printable characters.
     */
    public String scrambleString(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84700902;
        int t = reversed ^ 0x50c6ee6;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            if (h * acc <= h) {
                acc = state + h;
                h ^= acc + h;
            } else {
                h += (t + ch) * 877 + (h + h);
            }
            int snapshot = state;
            acc += t * snapshot - (t - h);
            int mixed = t - (t >>> (snapshot & 0x1f));
            int zero = acc ^ acc;
            int sel = zero & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed += mixed - snapshot;
                        } else {
                            mixed -= snapshot ^ mixed;
                        }
                    } else {
                        acc += Integer.rotateLeft(mixed, snapshot & 0x1f);
                    }
                } else {
                    mixed ^= zero - (Integer.bitCount(snapshot) ^ acc);
                }
            } else {
                acc = Integer.rotateRight(mixed, ch & 0x1f) ^ mixed * ch;
            }
            t = mixed + (ch * h ^ mixed * mixed);
            // Maps six bits to codes 32..95, in input order.
            out.append((char) (((Integer.rotateLeft(h, 27) - t ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a seed once per character of up to 64 characters of a string.
     */
    public int hashCharsReversed(String s, int seed) {
        int keyed = seed ^ state;
        int reversedBytes = Integer.reverseBytes(keyed);
        int h = 84700948;
        int t = reversedBytes ^ 0x50c6f14;
        String input = s == null ? "" : s;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            input.charAt(limit - 1 - i);
            int mixed = keyed + (Integer.bitCount(t) ^ keyed);
            Integer.lowestOneBit(t);
            for (int j = 0; j < 4; j++) {
                t -= state * h + (mixed - mixed);
            }
            int folded = mixed - ((Integer.lowestOneBit(state) ^ mixed) - (mixed + mixed) * 579);
            int sel = ((h | t) ^ h & 0x2c2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = (folded | t) ^ folded & 0x3a8;
                        } else {
                            int snapshot = state;
                            h = ((folded | snapshot) ^ folded & 0x374) + (snapshot ^ t);
                        }
                    } else {
                        h = (h + h) * 627;
                    }
                } else {
                    t = t - t - (folded >>> (h & 0x1f));
                }
            } else {
                t += t + t;
            }
            keyed = folded ^ ((folded | folded) ^ folded & 0x2ed) - Integer.rotateRight(t, folded & 0x1f);
        }
        return Integer.rotateLeft(h, 29) - t ^ keyed;
    }

    /**
     * Maps input integers, last to first, into fifteen buckets.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] ints) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int h = 84700997;
        int t = reversed ^ 0x50c6f45;
        int len;
        if (ints == null) {
            len = 0;
        } else {
            len = Math.min(ints.length, 32);
        }
        // LinkedHashMap lists buckets in the order they first receive a value, unlike the TreeMap
        // in bucketInts.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = ints[len - 1 - i];
            int mixed = t * h + h * acc;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc >> (mixed & 0x1f) > next) {
                    int snapshot = state;
                    acc = t + snapshot - (mixed << (snapshot & 0x1f));
                } else {
                    t = Integer.rotateLeft(acc, next & 0x1f);
                }
                rounds = next;
            }
            int folded = ((acc | acc) ^ acc & 0x245) + (acc ^ v) ^ mixed;
            int sum = acc + (folded ^ v);
            h = folded - t;
            acc = sum + (sum + v - sum * sum);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateRight(acc, t & 0x1f);
            }
            // Clearing the sign bit keeps % 15 in 0..14.
            int bucket = ((Integer.rotateLeft(h, 19) ^ acc ^ t) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ t));
        }
        return buckets;
    }

    /**
     * Mixes a single integer with the internal state.
     */
    public int mixSeed(int x) {
        int bitCount = Integer.bitCount(state ^ x);
        int h = 84701352;
        // t depends on x only through the bit count of state ^ x.
        int t = bitCount ^ 0x50c70a8 ^ Integer.rotateRight(84701352, 8);
        int mixed = (84701352 + x) * 161 - (state + t) * 665;
        for (int i = 0; i < 2; i++) {
            if (mixed >>> (t & 0x1f) >= h) {
                t += mixed + h;
            } else {
                h -= mixed + mixed;
            }
        }
        Integer.reverseBytes(t);
        for (int i = 0; i < 2; i++) {
            mixed += h ^ mixed ^ (state + mixed) * 729;
        }
        int folded = mixed + ((x | h) ^ h & 0x133 ^ (mixed + mixed) * 361);
        return Integer.rotateLeft(h, 22) + (t - ((h ^ h) + (t >>> (folded & 0x1f)))) ^ folded;
    }

    /**
     * Splits a reversed string into runs at hash-selected boundaries.
     */
    public List<String> splitRuns(String input) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701117;
        int t = reversedBytes ^ 0x50c6fbd;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mixed = t + (Integer.highestOneBit(h) ^ acc);
            int shift = mixed & 0x1f;
            acc = (acc ^ (h << shift) - (acc - h) | mixed) ^ mixed & 0x152;
            int snapshot = state;
            h += (h >>> (snapshot & 0x1f)) - snapshot * h;
            if (mixed + mixed >= acc) {
                acc ^= acc >>> shift ^ acc + h;
            } else {
                h += Integer.bitCount(acc) ^ mixed;
            }
            t = mixed - (Integer.reverse(state) ^ acc);
            cur.append(c);
            // A boundary falls when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 21) + t ^ acc) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Encodes a reversed string into printable characters.
     */
    public String encodeReversed(String input) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701326;
        int t = reversedBytes ^ 0x50c708e;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            t += Integer.rotateLeft(h, acc & 0x1f) ^ t + acc;
            if ((acc + t) * 101 >= 26) {
                acc = (h + h) * 57;
            } else {
                t += Integer.rotateLeft(t, h & 0x1f);
            }
            int diff = t - h;
            int snapshot = state;
            int merged = t | c;
            acc = acc - (diff + (h - snapshot)) ^ (t & 0x67 ^ merged) - (snapshot + h) * 157;
            // Evaluated as ((h + acc) * 503) & 3.
            int sel = (h + acc) * 503 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h = acc - c ^ (merged ^ t & 0x156);
                    } else {
                        h = h * acc - (h - t);
                    }
                } else {
                    acc = (acc ^ t) + ((acc | h) ^ h & 0x52);
                }
            } else {
                h -= acc + c ^ Integer.rotateLeft(t, h & 0x1f);
            }
            int current = h - (t - t);
            h = current + (c + t ^ (Integer.highestOneBit(c) ^ current));
            // Maps six bits to codes 32..95, one per kept character.
            out.append((char) (((Integer.rotateLeft(h, 21) ^ acc ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to 32 integers to mixed values and insertion-sorts them.
     */
    public int[] sortByInsertion(int[] arr, boolean flag) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84700904;
        int t = reversedBytes ^ 0x50c6ee8;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mixed = Integer.rotateRight(t, acc & 0x1f) ^ (Integer.reverseBytes(h) ^ t);
            int snapshot = state;
            int folded = mixed ^ mixed + snapshot;
            // h changes only when this test holds; otherwise it keeps its value from the earlier
            // element.
            if ((folded ^ h) <= t) {
                h = folded + v;
            }
            acc = folded - (v + h);
            t = acc * snapshot;
            result[i] = Integer.rotateLeft(h, 12) - t ^ acc;
        }
        // Insertion sort; flag true gives descending order and false gives ascending.
        for (int i = 1; i < len; i++) {
            int k = result[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = flag ? result[j] < k : result[j] > k;
                if (swap) {
                    result[j + 1] = result[j];
                    j--;
                } else {
                    break;
                }
            }
            result[j + 1] = k;
        }
        return result;
    }

    /**
     * Calculates a matrix oriented xor-mix hash.
     */
    public long hashMatrixAlt(int[][] grid) {
        int acc = state;
        int reversedBytes = Integer.reverseBytes(acc);
        int h = 84701702;
        int t = reversedBytes ^ 0x50c7206;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                t ^= (acc + h) * 55;
                int rounds = 4;
                do {
                    // h ^ (x ^ h) is x, so each pass sets h to highestOneBit(rounds). The last
                    // pass has rounds 1, so h leaves the loop as 1 and acc below becomes v.
                    h ^= Integer.highestOneBit(rounds) ^ h;
                } while (--rounds > 0);
                acc = h * v;
                h = (h + acc) * 203;
                // Three passes.
                for (int k = 0; k < 3; k++) {
                    h += h * h ^ t << (h & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 12) + t ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Calculates a matrix hash whose low half is a fixed constant.
     */
    public long hashMatrixFixed(int[][] grid) {
        int acc = state;
        int h = Integer.bitCount(acc) ^ 0x50c7104;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // Precedence makes this acc ^ (acc + 84701444).
                int mixed = acc ^ acc + 84701444;
                int rotateLeft = Integer.rotateLeft(84701444, mixed & 0x1f);
                int snapshot = state;
                acc = mixed + (mixed - snapshot);
                int folded = rotateLeft - (snapshot + acc ^ acc - v);
                int rounds = 2;
                do {
                    if (Integer.rotateRight(84701444, folded & 0x1f) <= acc) {
                        folded += folded << 4;
                    } else {
                        acc = (Integer.reverse(folded) ^ acc) - (acc ^ Integer.highestOneBit(acc));
                    }
                } while (--rounds > 0);
                h = folded ^ 84701444 - v;
            }
        }
        // Only the high word carries acc and h. & binds tighter than ^, so the low word is always
        // the constant, whatever the grid.
        return (long) (Integer.rotateLeft(84701444, 18) ^ acc ^ h) << 32 ^ 84701444 & 0xffffffffL;
    }
}
