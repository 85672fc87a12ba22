/*
 * Deterministic integer mixing over strings, int, long, byte and double arrays, tag lists and
 * string maps, producing hashes, index searches, chunk splits, bucket tallies, keyed counts and
 * sorted mixed values. Every method starts from the public seed field plus fixed constants and
 * keeps its running state in locals, so calls never carry state into one another. Arrays are
 * capped at their first 32 elements, strings at 64 characters, and generated lists at 64 entries;
 * maps are read whole, and null inputs act as empty. Several methods read input back to front, and
 * hashRound also calls HashMixer6.hashIntAlt.
 */
package app.hash108;

import app.hash89.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer10 provides a bundle of deterministic utilities with distinct signatures.
 *
 * Major theme: chunking + mixing (string tokenization, key/value helpers, byte/long transcoders).
 */
public final class HashMixer10 {
    public final long baseKey;
    /**
     * Every method reads this value at call time and none writes it, so changing it between calls
     * changes all later results; being public and non-final, any holder of the instance can change
     * it.
     */
    public int seed = 444981;

    public HashMixer10() {
        baseKey = 802542833L;
    }

    /**
     * Folds up to the first 64 characters into two running ints, acc and state, while mixed starts
     * as salt ^ seed and is later replaced by a rotation of state per character. Null reads as
     * empty; then the loop is skipped and the result comes only from the starting values of salt
     * and seed. Characters past the 64th have no effect, so strings sharing a 64-character prefix
     * hash alike.
     */
    public int hashString(String source, int salt) {
        int mixed = salt ^ seed;
        int folded = Integer.bitCount(mixed);
        int state = 802543742;
        int acc = folded ^ 0x2FD5D87E;

        String safe = source == null ? "" : source;
        int size = Math.min(safe.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(i);
            int swapped = Integer.reverseBytes(acc) ^ state;
            int current = seed;
            // Int multiplication wraps modulo 2^32 without raising anything, which holds for all
            // arithmetic in this class.
            acc += swapped + state * current;
            Integer.rotateRight(state, current & 31);
            // state is rebuilt from acc on every character, which chains the whole prefix read so
            // far into the next step.
            state = acc + mixed;

            // & binds tighter than ^, so this is ((seed | mixed) ^ (mixed & 0xF9)) & 3, a case
            // number 0..3; mixed changes per character, so the chosen case can vary along the
            // string.
            int mode = ((seed | mixed) ^ mixed & 0xF9) & 3;
            switch (mode) {
                case 0:
                    acc += acc ^ state;
                    break;
                case 1:
                    acc += state << (state & 31);
                    break;
                case 2:
                    // ch widens to its character code, so for 'A' the term is state * 65 before
                    // subtracting twice mixed.
                    acc += state * ch - (mixed + mixed);
                    break;
                default:
                    state += (mixed >>> (mixed & 31)) - (state + mixed);
                    break;
            }

            for (int j = 2; j > 0; j--) {
                // acc << 2 or acc << 1 equals acc only when acc is 0 (3acc and acc must both
                // vanish mod 2^32), so the rotate branch runs only for zero.
                if (acc << (j & 31) != acc) {
                    // Shifts bind tighter than ^, so this xors ((acc + state) * 683) with (mixed
                    // >> (ch & 31)); the arithmetic shift copies the sign bit for negative mixed.
                    acc ^= (acc + state) * 683 ^ mixed >> (ch & 31);
                } else {
                    acc = Integer.rotateLeft(acc, seed & 31);
                }
            }
            // mixed is replaced rather than updated, so after the first character salt ^ seed
            // survives only through state and acc.
            mixed = Integer.rotateRight(state, ch & 31);
        }
        // The final value is (rotateLeft(state, 9) - acc) ^ mixed, the xor applied as a separate
        // step after the subtraction.
        int out = Integer.rotateLeft(state, 9) - acc;
        out ^= mixed;
        return out;
    }

    /**
     * Walks at most the first 32 entries and returns the last index whose derived value
     * rotateLeft(doubled, 6) - state ^ mixed equals key, or -1 when nothing matches or arr is null
     * or empty. The test never compares arr[i] with key directly; each element only steers state
     * and mixed, so whether position i matches depends on every earlier element too.
     */
    public int indexOfMix(int[] arr, int key) {
        int mixed = seed ^ key;
        int state = 0x2FD5D50B ^ Integer.bitCount(mixed);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int doubled = (state + state) * 933;
            int diff = state - (mixed - doubled);
            int probe = diff ^ mixed ^ (Integer.lowestOneBit(diff) ^ diff);
            int term;
            if ((Integer.lowestOneBit(v) ^ doubled) > probe) {
                term = probe >>> (doubled & 31) ^ (doubled ^ doubled);
                mixed += (mixed + v) * 143 - (v + term);
            } else {
                term = probe + (probe << (mixed & 31));
            }
            state = term ^ ((mixed | seed) ^ mixed & 0x1FB) - (mixed - seed);
            // Subtraction binds before ^, giving (rotateLeft(doubled, 6) - state) ^ mixed; with no
            // break, a later match overwrites res.
            if ((Integer.rotateLeft(doubled, 6) - state ^ mixed) == key) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Counts keys made of each trimmed tag plus a hex suffix 0..1f taken from the running state,
     * over the first 32 tags. The suffix depends on everything read before, so one tag can land
     * under several keys, and tag and suffix can run together: tag a with suffix 11 and tag a1
     * with suffix 1 both give key a11. Null tags use hash 0 and an empty base, so their keys are
     * bare hex. Counts sum to the number of tags read.
     */
    public Map<String, Integer> countTagged(String[] tags) {
        int seedShift = seed;
        int mixed = Integer.reverseBytes(seedShift);
        mixed ^= 0x2FD5D875;
        int acc = 802543733;
        int limit = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String tag = tags[i];
            int hash = tag == null ? 0 : tag.hashCode();
            // Parsed as seedShift -= (mixed + mixed) ^ (acc >> (seedShift & 31)), since + binds
            // before >> and >> before ^.
            seedShift -= mixed + mixed ^ acc >> (seedShift & 31);
            acc ^= mixed + seedShift;
            int term = mixed - (((seedShift | hash) ^ seedShift & 9) - (mixed + acc) * 895);
            for (int j = 0; j < 4; j++) {
                if (((acc | j) ^ acc & 0x16C) <= term) {
                    term -= seedShift >>> (term & 31) ^ seedShift + seedShift;
                } else {
                    term += term << (seedShift & 31);
                }
            }
            mixed = term ^ (hash ^ acc);

            String base = tag == null ? "" : tag.trim();
            // & 31 keeps 0..31, so toHexString yields one or two digits, for example 26 becomes
            // 1a.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ seedShift ^ mixed) & 31);
            Integer current = out.get(key);
            // A new key stores 1 and a repeat increments; put on an existing key keeps its
            // first-seen position in the LinkedHashMap.
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Same key-and-count scheme as countTagged, over at most 32 tags, with state seeded from
     * Integer.reverse of seed and a four-round inner loop per tag.
     */
    public Map<String, Integer> countTaggedReverse(String[] tags) {
        int local = seed;
        int mixed = Integer.reverse(local);
        mixed = mixed ^ 0x2FD5D5AD;
        int acc = 802543021;
        int limit = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String tag = tags[i];
            int hash = tag == null ? 0 : tag.hashCode();
            for (int j = 0; j < 4; j++) {
                // local keeps the seed value unless seed * acc equals it, in which case the else
                // branch multiplies local by 511; only this branch ever changes local.
                if (seed * acc != local) {
                    acc += Integer.bitCount(local) ^ local ^ local << (hash & 31);
                } else {
                    local = (local + mixed) * 511;
                }
            }
            // hash & 31 gives a rotation amount 0..31 shared by both rotations below and the left
            // shift of next.
            int shift = hash & 31;
            int term = acc + (Integer.rotateRight(acc, shift) + Integer.rotateLeft(local, shift));
            int next = (term + local) * 83 + (local >> (local & 31));
            int folded = ((term | term) ^ term & 0xF7) - ((next << shift) + (seed ^ next));
            acc = next + (local ^ next);
            mixed = folded ^ hash * local + Integer.rotateRight(acc, folded & 31);

            String base = tag == null ? "" : tag.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 18) - mixed ^ local) & 31);
            Integer current = out.get(key);
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Same contract as indexOfMix: scans at most 32 values, the last index whose derived value
     * equals key wins, and -1 is returned for no match or null input.
     */
    public int findIndexMixed(int[] values, int key) {
        int mixed = seed ^ key;
        int third = Integer.reverse(mixed);
        third = third ^ 0x2FD5D696;
        int acc = 802543254;
        int res = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // (mixed + acc) & 3 yields 0..3; both 2 and 3 fall into default.
            int mode = ((mixed + acc) & 3);
            switch (mode) {
                case 0:
                    acc += mixed * acc;
                    break;
                case 1:
                    mixed -= Integer.lowestOneBit(mixed) ^ mixed;
                    break;
                default:
                    acc -= mixed - v + ((third | v) ^ third & 0x45);
                    break;
            }

            for (int j = 0; j < 2; j++) {
                acc -= seed * third + ((acc | acc) ^ acc & 0x11);
                third -= third + j + (third - j);
            }
            acc -= ((mixed | acc) ^ mixed & 0x3A5) - (Integer.reverse(acc) ^ acc);

            third -= (Integer.highestOneBit(v) ^ acc) + (mixed & 0x13E ^ (mixed | acc));

            int rotated = Integer.rotateLeft(acc, seed & 31);
            mixed = rotated + ((rotated | rotated) ^ rotated & 0x350);
            // Subtraction binds before ^: (rotateLeft(acc, 19) - third) ^ mixed is compared with
            // key.
            if ((Integer.rotateLeft(acc, 19) - third ^ mixed) == key) res = i;
        }
        return res;
    }

    /**
     * Maps one int to another through a four-round and a two-round loop whose branches depend only
     * on a, seed and the fixed constants.
     */
    public int mixInt(int a) {
        int mixed = seed ^ a;
        int reversed = Integer.reverseBytes(mixed);
        int second = 802543503;
        int third = reversed ^ 0x2FD5D78F;
        int spread = third - (mixed - third);
        for (int i = 4; i-- > 0;) {
            // & binds before ^, so the test compares (mixed | spread) ^ (mixed & 0x29A) with
            // mixed.
            if (((mixed | spread) ^ mixed & 0x29A) != mixed) {
                spread = Integer.rotateLeft(spread, seed & 31) + ((spread | seed) ^ spread & 0x18B);
            } else {
                second += (mixed + second) * 107;
            }
        }
        // Parsed as mixed ^ ((mixed ^ a) - (seed ^ second)), since subtraction binds before xor.
        int composite = mixed ^ (mixed ^ a) - (seed ^ second);
        int mask = (a | second) ^ second & 0xA7;
        for (int k = 2; k > 0; k--) {
            if (mask * seed <= composite) {
                composite ^= (seed + composite) * 143;
            } else {
                second += (composite + k) * 401;
            }
        }
        // Addition binds before xor: composite ^ (rotateLeft(second, 4) + mask).
        return composite ^ Integer.rotateLeft(second, 4) + mask;
    }

    /**
     * Same key-and-count scheme as countTagged over at most 32 labels; the per-label switch is
     * chosen by the low two bits of (term + seed) * 363.
     */
    public Map<String, Integer> countSuffixed(String[] labels) {
        int local = seed;
        int mixed = Integer.bitCount(local);
        mixed = mixed ^ 0x2FD5D83E;
        int state = 802543678;
        int limit = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String label = labels[i];
            int hash = label == null ? 0 : label.hashCode();
            int term = local - (local + mixed);
            int current = seed;
            switch ((term + current) * 363 & 3) {
                case 0:
                    term += term * mixed;
                    break;
                case 1:
                    term += state - current;
                    break;
                case 2:
                    state += Integer.rotateLeft(state, hash & 31);
                    break;
                default:
                    state ^= hash * state;
                    break;
            }
            int next = state + state + ((seed | mixed) ^ mixed & 0x17F);
            int folded = term + (mixed ^ term);
            state = next - (Integer.highestOneBit(folded) ^ folded);
            local = folded ^ (Integer.bitCount(seed) ^ state);

            // Key is the trimmed label, or empty for null, followed by a one- or two-digit hex
            // suffix 0..1f.
            String key = (label == null ? "" : label.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) ^ local ^ mixed) & 31);
            Integer current2 = out.get(key);
            out.put(key, current2 == null ? 1 : current2 + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after any character
     * where the low two bits of the mixed state are zero. Chunks are never empty, and joined in
     * order they reproduce those 64 characters; null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int local = seed;
        int mixed = Integer.reverse(local);
        mixed = mixed ^ 0x2FD5D583;
        int state = 802542979;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int t = 0; t < limit; t++) {
            char ch = safe.charAt(t);
            int shift = ch & 31;
            for (int r = 4; r > 0; r--) {
                mixed -= Integer.rotateLeft(local, shift) ^ state >>> shift;
                // >>>= shifts in zeros, so repeated rounds can drive state toward 0; the shift
                // count is masked to 0..31.
                state >>>= mixed & 31;
            }
            int folded = mixed - (Integer.rotateLeft(state, local & 31) + Integer.rotateRight(local, seed & 31));
            local = state >>> shift ^ Integer.rotateRight(state, shift);
            mixed = folded ^ Integer.rotateRight(folded, state & 31);
            state += Integer.rotateLeft(mixed, shift) ^ (Integer.lowestOneBit(local) ^ state);
            current.append(ch);
            // Xor binds after the rotate, and & 3 tests bits 0 and 1; both zero closes the current
            // chunk after ch.
            if (((Integer.rotateLeft(state, 19) ^ local ^ mixed) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is lost; skipped when the last
        // character already closed a chunk, which keeps empty strings out of the result.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low 8 bits of a state word updated
     * from the matching input byte; a null payload gives an empty array.
     */
    public byte[] mixBytes(byte[] payload, int salt) {
        int mixed = salt ^ seed;
        int second = 802543520;
        int third = Integer.reverseBytes(mixed) ^ 0x2FD5D7A0;
        int limit = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = payload[i];
            for (int j = 3; j-- > 0;) {
                mixed ^= Integer.reverse(seed) ^ second;
                second += third * second;
            }
            int term = (seed + mixed) * 235 ^ mixed - seed;
            int guard = mixed - (term >> (mixed & 31));
            // b is a signed byte, -128..127, widened for this comparison, so input 0xF0 compares
            // as -16.
            if (term - guard > b) {
                second -= (second + second) * 751;
                term += Integer.highestOneBit(b) ^ second;
            } else {
                guard += Integer.rotateRight(guard, guard & 31) - (Integer.lowestOneBit(guard) ^ term);
            }
            int diff = guard - second;
            mixed = (guard >>> (seed & 31)) + diff;
            third = term ^ Integer.rotateLeft(second, seed & 31);
            // The byte cast keeps only the low 8 bits, for example 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(second, 20) ^ mixed ^ third);
        }
        return out;
    }

    /**
     * Folds at most 32 longs into a 64-bit result whose upper half mixes rotated second, fold and
     * mixed and whose lower half is second; null or empty input returns a value built from the
     * starting constants and seed alone.
     */
    public long hashLongs(long[] input) {
        int fold = seed;
        int mixed = Integer.reverseBytes(fold);
        int second = 802543286;
        mixed = mixed ^ 0x2FD5D6B6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = input[i];
            // v ^ (v >>> 32) folds the high half onto the low half before the int cast, so both
            // halves count; 0x0000000100000002L folds to 3.
            fold = (second + mixed) * 751 + (int) (v ^ (v >>> 32));
            int shift = mixed & 31;
            second += Integer.rotateLeft(fold, shift) + (second + fold);
            // 9 is odd and so invertible modulo 2^32, hence this equality holds for exactly one
            // value of mixed + seed; every other value takes the else branch.
            if ((mixed + seed) * 9 == 1) {
                fold ^= mixed & 0x277 ^ (mixed | second);
            } else {
                second += (mixed + seed) * 93;
            }
            for (int j = 0; j < 2; j++) {
                second ^= Integer.rotateLeft(fold, shift) - second * second;
            }
            mixed = (second ^ fold) + (fold - second);
        }
        // The upper part is shifted left 32, leaving its low bits zero, and second & 0xFFFFFFFFL
        // stops sign extension, so the low 32 bits equal second exactly; for second = -1 they are
        // ffffffff rather than all 64 bits set.
        return ((long) (Integer.rotateLeft(second, 11) ^ fold ^ mixed) << 32) ^ (second & 0xFFFFFFFFL);
    }

    /**
     * Mixes each of the first 32 values into a new int, then selection-sorts those mixed results
     * rather than the inputs; the returned array is new and values is only read. descending false
     * gives ascending order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mixed = seed;
        int second = 0x2FD5D645 ^ Integer.reverseBytes(mixed);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int term = (mixed - mixed - (second & 0x116 ^ (second | v))) * mixed;
            for (int j = 0; j < 3; j++) {
                // Three rounds multiply term by 890^3 = 8 * 445^3 modulo 2^32, so term always ends
                // with its low three bits zero.
                term = (term + term) * 445;
            }
            int low = Integer.lowestOneBit(v) ^ mixed;
            second = (v + low ^ low - mixed) + term;
            mixed -= Integer.rotateLeft(second, seed & 31) + (seed ^ mixed);
            out[i] = Integer.rotateLeft(low, 21) ^ mixed ^ second;
        }
        // selection sort
        for (int i = 0; i < limit; i++) {
            // Strict comparison keeps the earliest of equal values as best; when best stays i the
            // swap below exchanges a slot with itself.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same chunking contract as splitChunks over the first 64 characters, but a chunk closes when
     * bits 1 and 2 of the test value are both zero.
     */
    public String[] splitByHash(String text) {
        int mixed = seed;
        Integer.bitCount(mixed);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int term = 802542887;
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int local = Integer.rotateRight(term, mixed & 31);
            term -= mixed + ch - (term + term);
            int probe = local - (seed * mixed - (term - local));
            for (int j = 4; j > 0; j--) {
                int shifted = term ^ term >>> (ch & 31);
                term = shifted + (Integer.reverse(shifted) ^ shifted ^ ((mixed | mixed) ^ mixed & 0x344));
            }
            current.append(ch);
            // Addition binds before ^: ((rotateLeft(term, 25) + probe) ^ mixed) & 6 checks bits 1
            // and 2.
            if (((Integer.rotateLeft(term, 25) + probe ^ mixed) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(max(count, 0), 64) longs, so a negative count gives an empty list; count is also
     * xored into the starting state, so a shorter call's list need not be a prefix of a longer
     * one.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int third = Integer.reverse(mixed);
        int second = 802543632;
        third = third ^ 0x2FD5D810;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Parsed as (second + (second + third)) ^ (third + third).
            int term = second + (second + third) ^ third + third;
            int shift = mixed & 31;
            int rotated = third + Integer.rotateRight(third, shift);
            third = rotated + Integer.rotateLeft(rotated, 1);
            switch ((third + seed) & 3) {
                case 0:
                    mixed += Integer.rotateRight(mixed, shift) - (term + i);
                    break;
                case 1:
                    mixed -= mixed + term + seed * term;
                    break;
                case 2:
                    third ^= Integer.reverseBytes(seed) ^ term ^ term + third;
                    break;
                default:
                    term ^= seed + term - (mixed ^ mixed);
                    break;
            }
            second = term ^ seed * mixed;
            // Same 64-bit packing as hashLongs: the low 32 bits are second without sign extension.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(second, 4) + third ^ mixed) << 32) ^ (second & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and appends them in that order, so chunk
     * text is reversed: input abc with no cut returns the single chunk cba. Chunks are never empty
     * and the trailing partial chunk is kept.
     */
    public List<String> chunkList(String input) {
        int local = seed;
        int mixed = Integer.reverseBytes(local);
        int second = 802542916;
        mixed = mixed ^ 0x2FD5D544;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh four-slot array per character; its entries only supply shift counts for the
            // four subtractions below.
            int[] guard = new int[4];
            char ch = safe.charAt(limit - 1 - i);
            int k = mixed - (second + mixed);
            second = (second + ch) * 751 + (k ^ local);
            guard[0] = local * seed;
            guard[1] = local * ch;
            guard[2] = k * k;
            guard[3] = seed * k;
            for (int gi = 0; gi < 4; gi++) {
                // Only the low five bits of each guard entry act as the shift count.
                second -= k << (guard[gi] & 31);
            }
            int doubled = k + (k - local);
            // local ^ local is 0, so this reduces to local >= 0.
            if ((local ^ local) <= local) {
                local -= local - local;
                second += (doubled ^ ch) + ((local | second) ^ local & 0x19F);
            } else {
                local ^= (Integer.reverseBytes(local) ^ second) + (second ^ ch);
            }
            mixed = doubled * seed;
            current.append(ch);
            // & 4 tests only bit 2 of the mixed value; a zero bit closes the chunk.
            if (((Integer.rotateLeft(second, 16) - mixed ^ local) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 12 buckets; each character adds a
     * weight of 1 to 4 to one bucket, so the totals lie between limit and 4 * limit. Null or empty
     * input gives twelve zeros.
     */
    public int[] bucketCounts(String input) {
        int local = seed;
        int mixed = Integer.reverse(local);
        int second = 802543722;
        mixed = mixed ^ 0x2FD5D86A;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int shifted = local + (second >>> (mixed & 31));
            int term = shifted ^ Integer.rotateLeft(mixed, second & 31) - (Integer.highestOneBit(shifted) ^ shifted);
            second ^= mixed * term ^ ((term | ch) ^ term & 0x350);
            for (int j = 2; j > 0; j--) {
                if (mixed * mixed <= mixed) {
                    second += (seed ^ term) - second * mixed;
                } else {
                    term ^= Integer.rotateLeft(term, j & 31) ^ (term + term) * 715;
                }
            }

            // & binds before ^, so this is ((mixed | term) ^ (mixed & 0x378)) & 3; 2 and 3 share
            // the default case.
            int branch = ((mixed | term) ^ mixed & 0x378) & 3;
            switch (branch) {
                case 0:
                    mixed -= Integer.rotateLeft(second, seed & 31) ^ second * mixed;
                    break;
                case 1:
                    second -= Integer.highestOneBit(ch) ^ term;
                    break;
                default:
                    second -= (seed | second) ^ second & 0x29E ^ mixed + mixed;
                    break;
            }

            local = term + ((Integer.lowestOneBit(mixed) ^ mixed) - mixed * second);
            // Masking with Integer.MAX_VALUE clears the sign bit so % 12 stays in 0..11; for -5
            // the masked value 2147483643 gives bucket 3.
            int bucket = ((Integer.rotateLeft(second, 18) ^ local ^ mixed) & Integer.MAX_VALUE) % 12;
            // (mixed & 3) + 1 gives a weight from 1 to 4.
            buckets[bucket] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 32 values last to first and files v ^ mixed, not v, under a bucket 0..11
     * from the state. Buckets appear in order of first use, and unused buckets are absent rather
     * than empty lists.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int local = seed;
        int mixed = Integer.reverseBytes(local);
        int second = 802543246;
        mixed = mixed ^ 0x2FD5D68E;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = vals[limit - 1 - i];
            second ^= mixed - mixed + (mixed + seed);
            int term = second + v;
            local += term * 815 - (local << (seed & 31));
            for (int j = 3; j-- > 0;) {
                // j runs 2, 1, 0, so the test compares mixed + 2, mixed + 1 and mixed with 1 under
                // signed wrapping.
                if (mixed + j > 1) {
                    mixed ^= Integer.lowestOneBit(v) ^ second;
                } else {
                    mixed -= local + second ^ Integer.rotateLeft(mixed, local & 31);
                }
            }
            mixed -= (local >> (v & 31)) - (second >> (seed & 31));
            if (((local | local) ^ local & 0x16E) <= second) {
                int adjusted = mixed - (local - v);
                mixed = adjusted + (term ^ adjusted * second);
            } else {
                second ^= second + local;
            }
            int bucket = ((Integer.rotateLeft(second, 3) ^ local ^ mixed) & Integer.MAX_VALUE) % 12;
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }
            // The stored value is v ^ mixed, so v can be recovered only with the mixed value of
            // that step.
            bin.add(Integer.valueOf(v ^ mixed));
        }
        return out;
    }

    /**
     * Same contract as sortInts with its own mixing: mixed values of the first 32 inputs,
     * selection-sorted into a new array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int local = seed;
        int mixed = Integer.reverse(local);
        int second = 802543680;
        mixed = mixed ^ 0x2FD5D840;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            local ^= local - mixed + Integer.rotateRight(local, mixed & 31);
            int term = second ^ (mixed ^ second ^ (Integer.reverse(second) ^ second));
            mixed += mixed - seed + (Integer.lowestOneBit(mixed) ^ local);

            for (int k = 0; k < 3; k++) {
                int sum = mixed + local;
                term -= sum + sum * 115;
            }

            for (int k = 3; k > 0; k--) {
                if (term - k == mixed) {
                    term = local * local - (term & 0x347 ^ (term | local));
                } else {
                    term -= (local + local) * 635 + (local ^ mixed);
                }
            }

            second = (term ^ term + v + (Integer.highestOneBit(mixed) ^ term))
                    + ((v + local) * 451 ^ (Integer.highestOneBit(local) ^ mixed));

            // Addition binds before ^: (rotateLeft(second, 2) + mixed) ^ local.
            out[i] = Integer.rotateLeft(second, 2) + mixed ^ local;
        }
        // selection sort
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) scrambled bytes; seedAlt is xored with seed to start
     * the state, and null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int seedAlt) {
        int mixed = seed;
        mixed = seedAlt ^ mixed;
        int second = 802543322;
        int third = Integer.reverseBytes(mixed) ^ 0x2FD5D6DA;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            third -= second - mixed + ((third | seed) ^ third & 0xAA);
            int base = (second + seed) * 255;
            int term = base ^ ((seed | third) ^ third & 0x11E) + (third >> (base & 31));
            for (int j = 4; j > 0; j--) {
                term -= term * second;
                third -= Integer.rotateRight(third, term & 31);
            }
            // Compares a wrapped signed product, so an overflowing second * third can flip the
            // branch.
            if (second * third <= second) {
                term -= (third | b) ^ third & 0x2EB;
                third -= second ^ second;
            } else {
                second ^= term * second - ((seed | term) ^ term & 0x3A0);
            }
            // b enters as its signed value, and * binds before ^: term - ((b * third) ^ (second *
            // second)).
            mixed = term - (b * third ^ second * second);
            out[i] = (byte) (Integer.rotateLeft(second, 1) + third ^ mixed);
        }
        return out;
    }

    /**
     * Like groupByBucket but with 10 buckets, 0..9, kept in a TreeMap so bucket keys come back in
     * ascending order whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] vals) {
        int local = seed;
        int mixed = Integer.reverseBytes(local);
        int second = 802543293;
        mixed = mixed ^ 0x2FD5D6BD;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = vals[limit - 1 - i];
            if (Integer.rotateLeft(second ^ (second + mixed) * 527 + (Integer.highestOneBit(v) ^ local), local & 31) <= local) {
                local = mixed ^ mixed ^ (mixed + v) * 115;
            } else {
                mixed += (Integer.bitCount(local) ^ local) - (mixed + v);
            }
            second = local - seed;
            for (int j = 0; j < 3; j++) {
                mixed = (second + second) * 73 - (Integer.reverseBytes(second) ^ local);
            }
            mixed ^= local * local ^ (mixed ^ second);
            local = Integer.rotateRight(mixed, seed & 31) + second * mixed;
            // Sign bit cleared before % 10 so the bucket stays in 0..9.
            int bucket = ((Integer.rotateLeft(second, 26) ^ local ^ mixed) & Integer.MAX_VALUE) % 10;
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }
            bin.add(Integer.valueOf(v ^ mixed));
        }
        return out;
    }

    /**
     * Same key-and-count scheme as countTagged over at most 32 labels.
     */
    public Map<String, Integer> countByTag(String[] labels) {
        int mixed = seed;
        int seedScale = Integer.bitCount(mixed);
        seedScale ^= 0x2FD5D7C8;
        int second = 802543560;
        int limit = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String tag = labels[i];
            int hash = tag == null ? 0 : tag.hashCode();
            int term;
            // Holds only when seedScale is 0, since adding it to mixed must leave mixed unchanged.
            if (seedScale + mixed == mixed) {
                seedScale += mixed - second;
                term = mixed * second;
            } else {
                term = (seedScale ^ hash) - (seedScale >>> (hash & 31));
            }
            int folded = seedScale ^ term;
            int next = second - (folded - second - (Integer.bitCount(mixed) ^ folded));
            seedScale = folded - (hash + next - (mixed + next) * 411);
            second = next + seedScale * seedScale;
            // The suffix is 31 & ((rotateLeft(second, 31) + seedScale) ^ mixed), one or two hex
            // digits.
            String key = (tag == null ? "" : tag.trim()) + Integer.toHexString(31 & (Integer.rotateLeft(second, 31) + seedScale ^ mixed));
            Integer current = out.get(key);
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Produces one long per input, at most 32; acc is subtracted into on each step and never
     * reset, so out[i] depends on every earlier element and changing vals[0] can shift all later
     * outputs.
     */
    public long[] mixToLongs(int[] vals) {
        int mixed = seed;
        int seedScale = Integer.bitCount(mixed);
        seedScale ^= 0x2FD5D7FC;
        int second = 802543612;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            second = (second ^ seedScale * second) + seed + (seedScale + seedScale) * 53;
            for (int k = 4; k-- > 0;) {
                seedScale ^= Integer.rotateLeft(seedScale, (v & 31)) + (seedScale + mixed) * 481;
                mixed ^= second * seedScale + Integer.rotateRight(mixed, mixed & 31);
            }
            mixed -= (v + mixed) * 387;
            acc -= ((long) (Integer.rotateLeft(second, 28) + seedScale ^ mixed) << 32) ^ (second & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(length, 64) characters, each drawn from the mixed state rather than copied from
     * input; null input gives an empty string.
     */
    public String mixString(String input) {
        int seedScale = Integer.bitCount(seed);
        seedScale ^= 0x2FD5D5E5;
        int second = 802543077;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int term = second - second + (seed ^ seedScale);
            // ch widens to its code, which is non-negative, so a negative second ^ seedScale
            // always takes the first branch.
            if ((second ^ seedScale) <= ch) {
                seedScale = Integer.rotateRight(seedScale, ch & 31) - Integer.rotateLeft(term, second & 31);
                Integer.rotateLeft(second, seed & 31);
            } else {
                second = second - ch - (second << (term & 31));
            }
            int mixed = (second >>> (seed & 31) ^ (Integer.reverseBytes(seedScale) ^ second))
                    - (second * seedScale - (seedScale - seedScale));
            int folded = mixed ^ mixed - seedScale + (Integer.reverse(mixed) ^ mixed);
            seedScale ^= second + folded;
            // printable character in the range 32..95
            int code = ((folded ^ Integer.rotateLeft(second, 14) - seedScale) & 63) + 32;
            // A masked value of 33 gives code 65, A; code never exceeds 95, so the char cast loses
            // nothing.
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Same key-and-count scheme as countTagged over at most 32 tags, with local tripled per tag
     * and folded through a two-slot pair.
     */
    public Map<String, Integer> countWithPair(String[] tags) {
        int local = seed;
        int mixed = Integer.reverse(local);
        mixed = mixed ^ 0x2FD5D502;
        int second = 802542850;
        int limit = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String tag = tags[i];
            int hash = tag == null ? 0 : tag.hashCode();
            int idx = 0;
            int[] pair = new int[2];
            int term = second ^ ((second | second) ^ second & 0xA6 ^ (mixed + second) * 539);
            // Triples local, wrapping on overflow.
            local += local + local;
            mixed -= term * seed;
            second = term >> (seed & 31);
            pair[idx++] = mixed * local;
            pair[idx++] = second ^ mixed;
            for (int k = 0; k < pair.length; k++) {
                // Each pair entry is folded into local in turn, so pair[1] works on the local
                // produced from pair[0].
                local = ((pair[k] | mixed) ^ mixed & 0x183) - (local + mixed) * 157;
            }
            String key = (tag == null ? "" : tag.trim()) + Integer.toHexString((Integer.rotateLeft(second, 8) - mixed ^ local) & 31);
            Integer current = out.get(key);
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + unpadded hex of a state word and whose values
     * are String.valueOf of the originals, so a null key or value becomes the text null. Entries
     * keep the input map's iteration order. If two built keys coincide the later value replaces
     * the earlier one, so the result can be smaller than entries. Null entries gives an empty map;
     * null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int local = seed;
        int mixed = Integer.bitCount(local);
        mixed = mixed ^ 0x2FD5D5A0;
        int second = 802543008;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int rotated = second ^ Integer.rotateLeft(mixed, seed & 31);
            local ^= mixed * local;
            second = rotated - (rotated >> (seed & 31));
            for (int k = 4; k-- > 0;) {
                local = (local ^ local) - (mixed << (seed & 31)) ^ second + mixed + ((second | second) ^ second & 0x12A);
            }
            mixed += (local >>> (second & 31)) - (hash ^ mixed);
            // toHexString treats the int as unsigned and drops leading zeros, so 255 gives ff and
            // -1 gives ffffffff.
            String accKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(second, 29) ^ local ^ mixed);
            out.put(accKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a new HashMixer6 on every call and uses its hashIntAlt(nonce) as h; h and seed then
     * go through three fixed rounds before the final combine with the constant s.
     */
    public int hashRound(int nonce) {
        HashMixer6 base = new HashMixer6();
        int h = base.hashIntAlt(nonce);
        int s = 802543820;
        int mixed = seed ^ h;
        int acc = Integer.reverseBytes(mixed) ^ 0x2FD5D8CC;
        int v = mixed + (s + mixed) * 957;
        for (int i = 0; i < 3; i++) {
            acc = v * v - (s + h) * 321;
            v ^= acc ^ acc;
        }
        int folded = acc * acc ^ acc;
        Integer.highestOneBit(s * folded + (v - folded));
        // Addition binds before ^: seed ^ folded ^ (rotateLeft(s, 25) + folded).
        return seed ^ folded ^ Integer.rotateLeft(s, 25) + folded;
    }

    /**
     * Mixes the first 32 values like the other sorts, then insertion-sorts the mixed results in
     * the new array.
     */
    public int[] insertionSort(int[] vals, boolean descending) {
        int local = seed;
        int mixed = Integer.reverseBytes(local);
        int second = 802543418;
        mixed = mixed ^ 0x2FD5D73A;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int current = seed;
            int term = mixed + (local - current);
            int folded = (term | (term ^ second) + local * term) ^ term & 0x98 ^ term;
            local = (folded | current) ^ folded & 0x107;
            for (int t = 3; t-- > 0;) {
                second = Integer.bitCount(folded) ^ local ^ ((local | local) ^ local & 0x1DE);
                folded ^= local >>> (t & 31);
            }
            mixed = folded ^ (Integer.highestOneBit(seed) ^ folded ^ Integer.rotateRight(local, v & 31));
            for (int t = 0; t < 3; t++) {
                if ((seed ^ second) == second) {
                    second = (mixed >> (second & 31)) - (second ^ Integer.highestOneBit(v));
                } else {
                    local += second + t;
                }
            }
            out[i] = Integer.rotateLeft(second, 6) ^ local ^ mixed;
        }

        for (int i = 1; i < out.length; i++) {
            int current = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal entries keep their relative order;
            // descending reverses which neighbours move right, and j reaching -1 places current at
            // index 0.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Combines a, b and seed into one int with no loops; b enters only through mixed, while a is
     * used again on its own in term, product and case 1.
     */
    public int combineHash(int a, int b) {
        int mixed = seed;
        mixed = mixed ^ a ^ b;
        int second = Integer.bitCount(mixed);
        second = second ^ 0x2FD5D5BF;
        int term = ((second - 802543039 ^ mixed - second) + mixed) * 155 ^ (mixed + a) * 25;
        // The low two bits of reverseBytes(term) ^ term pick the case; 2 and 3 share default.
        switch ((Integer.reverseBytes(term) ^ term) & 3) {
            case 0:
                term = second + mixed;
                break;
            case 1:
                second = second + a + ((mixed | a) ^ mixed & 0x105);
                break;
            default:
                second += second * a;
                break;
        }
        int product = a * mixed ^ second;
        // + and - bind before ^, so this is ((mixed ^ term) + rotateLeft(term, seed & 31)) ^
        // (rotateLeft((product - 1) ^ term, 25) - product).
        return (mixed ^ term) + Integer.rotateLeft(term, seed & 31) ^ Integer.rotateLeft(product - 1 ^ term, 25) - product;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|seedScale| + 1) with k in 0..127; the
     * factor is always positive and non-zero, so zeros, signs, infinities and NaN carry through
     * unchanged.
     */
    public double[] scaleDoubles(double[] arr) {
        int mixed = seed;
        int seedScale = Integer.reverse(mixed);
        seedScale ^= 0x2FD5D7C6;
        int second = 802543558;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double scaled = arr[i];
            long bits = Double.doubleToLongBits(scaled);
            for (int k = 0; k < 4; k++) {
                second = seedScale - seedScale;
            }
            seedScale = seedScale - (seedScale - second) ^ second << (second & 31);
            second += seedScale - second;
            // Casting seedScale to double before Math.abs avoids the int case where
            // abs(Integer.MIN_VALUE) stays negative; seedScale = -3 gives divisor 4.0.
            out[i] = scaled * (((Integer.rotateLeft(second, 1) - seedScale ^ mixed) & 0x7F) + 1.0)
                    / (Math.abs((double) seedScale) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array with one mixed int per input, at most 32; null input gives an empty
     * array.
     */
    public int[] mixIntArray(int[] seq) {
        int local = seed;
        int mixed = Integer.reverseBytes(local);
        int second = 802543246;
        mixed = mixed ^ 0x2FD5D68E;
        int limit = seq == null ? 0 : Math.min(seq.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = seq[i];
            mixed -= (mixed | v) ^ mixed & 0x170;
            int current = seed;
            int term = local + ((second | current) ^ second & 0x8C);
            second += second << (current & 31);
            // second + second equals second only when second is 0.
            if (second + second == second) {
                int sum = term ^ second + mixed;
                term = sum ^ ((mixed | v) ^ mixed & 0x94) - (v + sum);
            } else {
                mixed ^= (mixed | mixed) ^ mixed & 0xB3;
            }
            for (int k = 2; k > 0; k--) {
                // k is 2 then 1, and term + seed is a signed wrapped sum.
                if (term + seed < k) {
                    second += (mixed | term) ^ mixed & 0x176;
                } else {
                    term = second >>> (seed & 31);
                }
            }
            local = term - (term - seed);
            out[i] = Integer.rotateLeft(second, 2) ^ local ^ mixed;
        }
        return out;
    }

    /**
     * Same key-building rules as prefixKeys, with its own state update per entry: prefix + key +
     * unpadded hex, values via String.valueOf, later duplicates replacing earlier ones.
     */
    public Map<String, String> prefixKeysWithSalt(Map<String, String> entries, String prefix) {
        int local = seed;
        int mixed = Integer.reverseBytes(local);
        int second = 802543210;
        mixed = mixed ^ 0x2FD5D66A;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int term = mixed - (second - mixed - (Integer.lowestOneBit(mixed) ^ mixed));
            second += local;
            int shift = hash & 31;
            // shift = hash & 31 sets the rotation; the comparison with hash is signed.
            if (Integer.rotateRight(term, shift) < hash) {
                local = (Integer.lowestOneBit(term) ^ term) + (term - hash);
            } else {
                local -= (seed + second) * 445;
            }

            for (int k = 4; k-- > 0;) {
                if (term * second > k) {
                    local -= Integer.rotateLeft(second, seed & 31) ^ Integer.rotateRight(term, seed & 31);
                } else {
                    second -= local * local ^ (local ^ term);
                }
            }

            mixed = term - Integer.rotateRight(local, shift);

            String combined = pref + key + Integer.toHexString(Integer.rotateLeft(second, 23) ^ local ^ mixed);
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 32 longs into 64 bits like hashLongs: the upper half is (rotateLeft(second, 4)
     * - mixed) ^ local and the lower half is second.
     */
    public long foldLongs(long[] input) {
        int local = seed;
        int mixed = Integer.reverse(local);
        int second = 802542989;
        mixed = mixed ^ 0x2FD5D58D;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = input[i];
            // Xoring in the high half before the cast lets both halves of v affect fold.
            int fold = (int) (v ^ (v >>> 32));
            mixed -= second - mixed;
            second += (local + fold) * 861 - Integer.rotateLeft(local, seed & 31);
            local -= (fold | second) ^ second & 0x136;
            if (((second | second) ^ second & 0x233) >= 25) {
                mixed -= (second | mixed) ^ second & 0x370;
            } else {
                second -= Integer.rotateLeft(second, second & 31) ^ ((seed | mixed) ^ mixed & 0x36E);
            }
        }
        return ((long) (Integer.rotateLeft(second, 4) - mixed ^ local) << 32) ^ (second & 0xFFFFFFFFL);
    }

    /**
     * Same tally scheme as bucketCounts over the first 64 characters read last to first, but with
     * 11 buckets, 0..10, and weights 1 to 4.
     */
    public int[] bucketCountsMod11(String text) {
        int local = seed;
        int mixed = Integer.reverseBytes(local);
        int second = 802543077;
        mixed = mixed ^ 0x2FD5D5E5;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int shifted = second - (mixed - seed);
            int term = local + mixed * local;
            local = term - ((term | mixed) ^ term & 0x1FE);
            second = shifted ^ Integer.rotateLeft(local, 0) - Integer.rotateRight(shifted, seed & 31);
            mixed -= second ^ second;
            int bucket = ((Integer.rotateLeft(second, 5) ^ local ^ mixed) & Integer.MAX_VALUE) % 11;
            buckets[bucket] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first, so chunk text comes out reversed, and
     * closes a chunk when bit 2 of the test value is zero. Chunks are never empty and the trailing
     * partial chunk is kept; null or empty input gives an empty array.
     */
    public String[] splitChunksByMix(String text) {
        int local = seed;
        int mixed = Integer.reverse(local);
        int second = 802543686;
        mixed = mixed ^ 0x2FD5D846;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int rounds = 3;
            int current;
            // The do-while runs exactly three times, rounds being 3, 2 and 1, and leaves current
            // equal to seed for the switch below.
            do {
                int step = local - ch ^ (mixed + second) * 549;
                current = seed;
                local = step - ((second + current) * 683 + ((second | rounds) ^ second & 0x89));
            } while (--rounds > 0);

            local = (local | second) ^ second & 0x3E2 ^ mixed - mixed;
            int term = mixed ^ mixed + mixed;

            switch ((second ^ second) & 3) {
                case 0:
                    second += second + local + ((second | second) ^ second & 0x1DC);
                    break;
                case 1:
                    term = (term + current) * 289;
                    break;
                case 2:
                    term -= term << (current & 31);
                    break;
                case 3:
                    term = (second | current) ^ second & 0x16B;
                    break;
                default:
                    term = (second | ch) ^ second & 0x327;
                    break;
            }

            int next = second - (term + local - (Integer.reverseBytes(term) ^ second));
            // ch widens to its code, so each character scales next directly.
            mixed = next * ch - (local >> (next & 31));
            second = mixed * mixed;

            acc.append(ch);

            // Addition binds before ^: ((rotateLeft(second, 13) + mixed) ^ local) & 4 tests bit 2.
            if (((Integer.rotateLeft(second, 13) + mixed ^ local) & 4) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }

        if (acc.length() > 0) {
            out.add(acc.toString());
        }

        return out.toArray(new String[out.size()]);
    }
}
