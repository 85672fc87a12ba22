/*
 * Runs deterministic integer mixing over numbers, arrays, byte arrays, doubles and text, starting
 * each call from the public seed field. Each method keeps its own local state words, often named
 * state, hash and mix. It folds the input in one element at a time, so both the values and their
 * order shape the result. From the final or per-element state it builds its output: a 64-bit
 * digest, a mixed array, a printable string, text cut into pieces, counts, buckets, a sorted array
 * or the last index whose derived value matches a target. The methods never call one another, and
 * the only value they share is seed, so they can be called in any order. Null inputs are treated
 * as empty.
 */
package app.hash53;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.HashMixer;

/**
 * Deterministic mixing routines over numbers, arrays and strings, all keyed by {@link #seed}.
 * Inputs are capped in length (16, 32 or 64 elements) before mixing.
 */
public final class Hasher {

    /**
     * Starting value for every routine, and part of most mixing steps. Several methods read it
     * again inside their loops rather than once at entry, so its value for the whole call shapes
     * the result. It is public and not final, so assigning a new value changes every later output
     * of this instance.
     */
    public int seed = 502727;

    public final long salt;

    /**
     * Sets only salt. seed keeps its initial value, so any two fresh instances give identical
     * outputs until seed is assigned.
     */
    public Hasher() {
        salt = 459915467L;
    }

    /**
     * Digests up to a 16 by 16 block of the matrix, reading rows and columns in order. state, hash
     * and mix carry across rows, so moving a value to another cell changes the digest. The result
     * packs one 32-bit word derived from all three values in the high half and hash in the low
     * half.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459916274;
        int mix = reversed ^ 0x1b69c3f2;
        // A null matrix gives limit zero, and the result is then the packing of the initial words
        // alone. A null row is skipped and leaves the state untouched.
        int limit = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int value = matrix[i][j];
                // XOR binds looser than minus, and mix ^ mix is zero, so t is state ^ (mix -
                // value).
                int t = state ^ (mix ^ mix ^ mix - value);
                int seedSnapshot = this.seed;
                hash = ((hash + value) * 711 ^ mix - seedSnapshot) + hash;
                // This reduces to 2 * t + seed, with wrap-around.
                state = t + (t + hash - (hash - seedSnapshot));
                int round = 4;
                // Four passes, with round counting 4, 3, 2, 1. Only the rotate branch uses round,
                // as its rotation distance.
                do {
                    mix ^= (state + mix) * 345 != hash ? (mix >> (state & 0x1f)) - ((state | mix) ^ state & 0x206)
                            : Integer.rotateLeft(mix, round & 0x1f);
                } while (--round > 0);
                int lane = mix + ((Integer.reverseBytes(hash) ^ state) - Integer.rotateRight(mix, this.seed & 0x1f));
                int seedNow = this.seed;
                // Signed int comparison on a sum that may wrap, so a large hash plus seed can turn
                // negative and take the else branch.
                if (hash + seedNow >= 30) {
                    hash = hash - (state + lane) - ((state << (seedNow & 0x1f)) - seedNow * state);
                } else {
                    state += Integer.reverseBytes(value) ^ state ^ hash * state;
                }
                mix = lane + (hash - value + (state >>> (hash & 0x1f)));
            }
        }
        // Shift and AND bind tighter than XOR. The casted word therefore goes into bits 32 to 63,
        // and hash, masked to avoid sign extension, fills bits 0 to 31.
        return (long) (Integer.rotateLeft(hash, 12) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed text plus a hex suffix of 0 to
     * 1f. The suffix comes from a running hash over all strings seen so far. Equal strings at
     * different positions can therefore land under different keys, and reordering the input can
     * change the keys.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int bitCount = Integer.bitCount(this.seed);
        int hash = 459915762;
        int mix = bitCount ^ 0x1b69c1f2;
        int limit = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            // A null element becomes code 0 and an empty key prefix, so a null and a blank string
            // share a prefix.
            int code = (s == null) ? 0 : s.hashCode();
            int diff = mix - code;
            int product = mix * code;
            hash ^= (mix + code) * 731 ^ product;
            int t = diff - (Integer.reverseBytes(this.seed) ^ diff);
            int mixed = t + (t - t) - (Integer.lowestOneBit(code) ^ mix ^ product);
            // Neither mix nor mixed changes inside this loop, so hash drops by the same amount
            // twice.
            for (int j = 0; j < 2; j++) {
                hash -= Integer.rotateRight(mix, this.seed & 0x1f) - (Integer.bitCount(mix) ^ mixed);
            }
            // The mask keeps five bits, so toHexString yields "0" to "f" or "10" to "1f". For
            // example, 26 gives "1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(hash, 17) + mix ^ mixed) & 0x1f);
            Integer prev = counts.get(key);
            // The LinkedHashMap keeps keys in the order they are first seen. A repeated key has
            // its count raised by one.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Same keying scheme as countHashedStrings: trimmed text, then a hex suffix of 0 to 1f. Here
     * the running state follows a different recurrence. Keys keep first-seen order, and each value
     * is the count for that key.
     */
    public Map<String, Integer> tallyHashedStrings(String[] strings) {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x1b69c4a0;
        int limit = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            int code = (s == null) ? 0 : s.hashCode();
            int t = hash + (state + 459916448);
            state -= (459916448 + t) * 365 - (code + t);
            int spread = t + 459916448 * t;
            int remaining = 1;
            // remaining starts at 1, so the body runs exactly once per string.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int step = state - (state - 459916448 + (spread + spread));
                // next is zero here, so step | next is step. The expression then equals step with
                // the bits of 0xe8 cleared.
                state = step & 0xe8 ^ (step | next);
                remaining = next;
            }
            // spread - spread is zero and 0 ^ spread is spread, so hash becomes 2 * spread.
            hash = spread + (spread - spread ^ spread);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(459916448, 25) ^ state ^ hash) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Walks the first 64 characters backwards and cuts after a character whenever bit 2 of a mixed
     * word is zero. Joining the returned pieces gives that prefix reversed. Null or empty text
     * gives an empty array.
     */
    public String[] splitIntoChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459915916;
        int mix = reversed ^ 0x1b69c28c;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from limit - 1 down to 0. For "abc", the order is c, b, a.
            char c = s.charAt(limit - 1 - i);
            int remaining = 1;
            // The loop counter starts at 1, so the state and hash updates happen once per
            // character.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state ^= (mix + c) * 801 ^ state >>> (state & 0x1f);
                hash = (hash + mix) * 237;
                remaining = next;
            }
            int scaled = (mix + c) * 5;
            int seedNow = this.seed;
            int rot = state + (hash >>> (seedNow & 0x1f));
            int sum = scaled + (hash + scaled);
            int folded = sum + (Integer.rotateLeft(rot, seedNow & 0x1f) - (sum + hash));
            if ((Integer.reverse(folded) ^ hash) < rot) {
                state = rot - (Integer.rotateLeft(hash, folded & 0x1f) + ((rot | folded) ^ rot & 0x9f));
                folded ^= Integer.rotateLeft(folded, c & 0x1f);
            } else {
                // rot ^ (rot ^ hash) cancels to hash.
                state = rot ^ (rot ^ hash);
            }
            mix = folded + (Integer.highestOneBit(this.seed) ^ folded);
            current.append(c);
            if (((Integer.rotateLeft(hash, 22) - mix ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps any trailing characters that no cut closed. No empty piece is ever added.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Digests the first 32 longs. Each long is folded to an int by XORing its high and low halves,
     * so values that fold alike feed the same word. The result uses the same two-half packing as
     * hashIntMatrix.
     */
    public long hashLongs(long[] longs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 459916334;
        int mix = bitCount ^ 0x1b69c42e;
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = longs[i];
            // For example, 0x0000000100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            hash = (hash ^ folded) - this.seed * mix + hash;
            int t = mix + (mix << (folded & 0x1f)) ^ state * hash;
            mix = t - (Integer.rotateLeft(t, state & 0x1f) ^ t >>> (t & 0x1f));
            int round = 2;
            do {
                if ((this.seed + mix) * 909 > state) {
                    mix += Integer.rotateLeft(mix, mix & 0x1f) + (mix ^ folded);
                } else {
                    // hash | hash is hash, so state becomes hash with the bits of 0x2f2 cleared.
                    state = (hash | hash) ^ hash & 0x2f2;
                }
            } while (--round > 0);
            state = (state ^ Integer.highestOneBit(hash)) + (mix ^ state);
        }
        return (long) (Integer.rotateLeft(hash, 21) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * String hash keyed by both the argument and the instance seed. It reads the first 64
     * characters in reverse order and returns one int. The parameter named seed shadows the field,
     * so the field is reached only through this.seed.
     */
    public int hashStringSeeded(String text, int seed) {
        // XOR of the two seeds. Swapping the argument and the field value gives the same starting
        // state.
        int state = seed ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459916090;
        int mix = reversed ^ 0x1b69c33a;
        String t = (text != null) ? text : "";
        int limit = Math.min(t.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = t.charAt(limit - 1 - idx);
            int lane = hash + (Integer.reverseBytes(ch) ^ hash);
            int step = mix ^ ((state | lane) ^ state & 0x266) - Integer.rotateRight(mix, ch & 0x1f);
            int seedNow = this.seed;
            int folded = state ^ (lane ^ state ^ state - seedNow);
            mix = step + ((folded >>> (folded & 0x1f)) + ((seedNow | lane) ^ lane & 0x99));
            int remaining = 3;
            // Three passes with next equal to 2, 1, 0. Each pass changes either lane or mix,
            // depending on a rotation of mix compared against next.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, next & 0x1f) > next) {
                    lane -= Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mix -= mix - lane ^ (Integer.reverse(folded) ^ lane);
                }
                remaining = next;
            }
            int seedAfter = this.seed;
            hash = lane + mix * seedAfter;
            state = folded - (folded >>> (mix & 0x1f)) ^ mix << (seedAfter & 0x1f);
        }
        // Plus binds tighter than XOR, so this is (rotateLeft(hash, 13) + mix) ^ state.
        return Integer.rotateLeft(hash, 13) + mix ^ state;
    }

    /**
     * Cuts the first 64 characters, read forward, into pieces. A cut follows a character when bits
     * 1 and 2 of the mixed word are both zero. Joining the list gives back that prefix unchanged.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459916080;
        int mix = reversed ^ 0x1b69c330;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = hash ^ (Integer.lowestOneBit(state) ^ mix ^ Integer.rotateLeft(state, ch & 0x1f));
            int seedNow = this.seed;
            if (state >>> (seedNow & 0x1f) > t) {
                int lane = (state ^ Integer.reverse(seedNow)) + ((mix | ch) ^ mix & 0x21a);
                state = lane - ((mix + t) * 481 - (this.seed ^ lane));
            } else {
                t ^= mix - seedNow;
            }
            hash = t - Integer.rotateRight(t, state & 0x1f);
            mix ^= hash - this.seed ^ (hash + state) * 747;
            Integer.reverse(ch);
            // Three dependent updates: each one uses the bit count of the state left by the
            // previous one.
            for (int k = 0; k < 3; k++) {
                state += Integer.bitCount(state) ^ mix;
            }
            current.append(ch);
            // Masking with 6 tests two bits, so this cut rule is stricter than a single-bit test.
            if (((Integer.rotateLeft(hash, 16) + mix ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Reverse-order splitter like splitIntoChunks, with its own recurrence. A cut follows a
     * character when bit 2 of the mixed word is zero.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x1b69c45e;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            hash ^= hash - state;
            // state | state is state, so lane is state with the bits of 0x25c cleared.
            int lane = state & 0x25c ^ (state | state);
            Integer.rotateLeft(lane, ch & 0x1f);
            Integer.rotateRight(hash, 30);
            // lane is fixed inside this loop, and hash is fed back three times through lane *
            // hash.
            for (int k = 0; k < 3; k++) {
                hash += lane * hash - Integer.rotateRight(lane, 0x1f & this.seed);
            }
            state = lane ^ (lane << 30 ^ (459916382 + hash) * 661);
            current.append(ch);
            if (((Integer.rotateLeft(459916382, 31) ^ state ^ hash) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps the first 32 ints to longs and returns running XOR totals rather than per-element
     * words. out[i] is the XOR of the packed words for elements 0 to i, so out[i] ^ out[i - 1]
     * recovers element i's word.
     */
    public long[] toMixedLongs(int[] ints) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459916266;
        int mix = reversed ^ 0x1b69c3ea;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // state - (state + v) is -v with wrap-around, so only the input value, not the old
            // state, enters here. For v = Integer.MIN_VALUE, -v is MIN_VALUE again.
            int diff = state - (state + v);
            state = diff ^ Integer.rotateLeft(diff, hash & 0x1f);
            if (((mix | state) ^ mix & 0x243) == hash) {
                mix += mix - v;
            } else {
                hash += (mix >> (mix & 0x1f)) + Integer.rotateRight(hash, hash & 0x1f);
            }
            int t = hash ^ hash - mix;
            int lane;
            if ((state ^ mix) < state) {
                lane = Integer.lowestOneBit(state) ^ t;
                mix = (state | lane) ^ state & 0xa;
            } else {
                lane = t - ((this.seed | mix) ^ mix & 0x2d6);
            }
            int sum = state + mix;
            hash = lane + (sum ^ sum * 391);
            // XOR accumulation. A later element never changes an earlier slot, but it changes
            // every slot after it.
            acc ^= (long) (Integer.rotateLeft(hash, 7) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 32 ints one to one. state and hash carry forward, so result[i] depends on
     * every earlier value as well as values[i].
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int hash = 0x1b69c14c ^ Integer.reverse(state);
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = hash ^ (state + hash) * 733;
            int lane = state * v + (state >>> ((t + t) * 959 & 0x1f));
            Integer.highestOneBit(this.seed);
            int work = Integer.rotateRight(state, v & 0x1f) + v * lane;
            hash = (lane + this.seed) * 799;
            // Four passes, with next running 3, 2, 1, 0 and used as the rotation distance for the
            // comparison.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                if (Integer.rotateLeft(work, shift) <= hash) {
                    hash ^= Integer.rotateLeft(work, hash & 0x1f);
                } else {
                    work ^= hash >> shift ^ (this.seed + state) * 775;
                }
                remaining = next;
            }
            state += Integer.reverseBytes(hash) ^ state;
            // The output word mixes work, state and hash for this element. Only state and hash
            // carry into the next element.
            result[i] = Integer.rotateLeft(work, 12) ^ state ^ hash;
        }
        return result;
    }

    /**
     * Digests the first 32 longs, each folded to an int by XORing its halves. Each element goes
     * through a three-way switch and then a four-pass loop. The result uses the same two-half
     * packing as the other long digests.
     */
    public long digestLongs(long[] longs) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915774;
        int mix = reversed ^ 0x1b69c1fe;
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = longs[i];
            int part = (int) (value ^ value >>> 32);
            int shift = hash & 0x1f;
            int t = mix + ((hash | mix) ^ hash & 0x247) - Integer.rotateRight(hash, shift);
            mix = t + Integer.rotateLeft(hash, t & 0x1f);
            // The value is in 0 to 3. Cases 0 and 1 change hash, while 2 and 3 both take the
            // default and change state.
            int switchIdx = Integer.rotateRight(state, shift) & 3;
            switch (switchIdx) {
                case 0:
                    hash ^= Integer.highestOneBit(this.seed) ^ state;
                    break;
                case 1:
                    hash ^= mix + mix;
                    break;
                default:
                    state += hash - this.seed ^ (mix ^ part);
                    break;
            }
            // Four passes. Each pass either folds part into hash, when the reversed state XOR mix
            // is below 1, or remixes mix.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(state) ^ mix) < 1) {
                    hash += (mix ^ state) - hash * part;
                } else {
                    mix ^= (state << (state & 0x1f)) - (mix + mix) * 211;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 10) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Forward splitter over the first 64 characters. A cut follows a character when bit 1 of the
     * mixed word is zero. A new three-slot array is filled per character and folded into state in
     * slot order.
     */
    public List<String> splitLetters(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459916343;
        int mix = reversed ^ 0x1b69c437;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] comps = new int[3];
            char ch = s.charAt(i);
            state ^= hash ^ mix ^ (mix + ch) * 903;
            int t = mix - ((state | mix) ^ state & 0x1c6);
            // Multiplicative step. A NUL character sets hash to zero, and the following steps then
            // start from zero.
            hash *= ch;
            comps[0] = hash + ch;
            comps[1] = Integer.rotateRight(state, this.seed & 0x1f);
            comps[2] = this.seed ^ t;
            for (int j = 0; j < 3; j++) {
                state += (comps[j] + state) * 941 - ((state | hash) ^ state & 0x370);
            }
            int lane = t ^ t * state;
            mix = lane ^ hash + lane - this.seed * state;
            for (int m = 0; m < 3; m++) {
                // The multiply and OR bind before the XOR, so the masked bits of hash are XORed
                // into the result.
                state = ((state + state) * 765 | hash) ^ hash & 0x3b7;
            }
            current.append(ch);
            if (((Integer.rotateLeft(hash, 28) ^ state ^ mix) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Reverse-order splitter over the first 64 characters. A four-way branch on hash picks which
     * word to disturb, and a cut follows a character when the low two bits of the mixed word are
     * zero.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int hash = 0x1b69c370 ^ Integer.bitCount(state);
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int shift = hash & 0x1f;
            // hash - hash is zero, so lane starts as the negated left rotation of hash.
            int lane = hash - hash - Integer.rotateLeft(hash, shift);
            hash += (hash ^ ch) + Integer.rotateRight(lane, shift);
            int t = state ^ (lane + lane) * 823;
            // The shift binds tighter than the AND, so this is (hash >>> (t & 0x1f)) & 3, a value
            // in 0 to 3.
            int branch = hash >>> (t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        hash ^= (hash + lane) * 511;
                    } else {
                        lane -= Integer.rotateRight(lane, hash & 0x1f) - (hash >>> (this.seed & 0x1f));
                    }
                } else {
                    // XOR with t twice cancels, leaving t equal to the lowest set bit of ch. That
                    // is zero for a NUL character.
                    t ^= Integer.lowestOneBit(ch) ^ t;
                }
            } else {
                lane = Integer.reverse(hash) ^ hash;
            }
            state = t + ((hash + hash) * 955 - (this.seed + t));
            current.append(ch);
            if (((Integer.rotateLeft(lane, 10) + hash ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals targetHash,
     * or -1. The target is XORed into the starting state. So the value computed at each position
     * depends on the target as well as on the elements before it.
     */
    public int indexOfMatch(int[] ints, int targetHash) {
        int state = this.seed ^ targetHash;
        int bitCount = Integer.bitCount(state);
        int hash = 459915702;
        int mix = bitCount ^ 0x1b69c1b6;
        int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
        int matchIdx = -1;
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            mix -= hash - v;
            int seedNow = this.seed;
            int lane = hash - (mix - seedNow);
            state = state - (hash >> (hash & 0x1f) ^ mix * seedNow) + (seedNow + lane);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                lane = lane - ((state ^ v) + (state + lane) * 257) + mix * state;
                remaining = next;
            }
            hash = lane & 0x137 ^ (lane | mix) ^ (Integer.highestOneBit(mix) ^ mix);
            // There is no break, so a later match overwrites an earlier one, and the scan always
            // covers the whole capped range.
            if ((Integer.rotateLeft(hash, 16) + mix ^ state) == targetHash) matchIdx = i;
        }
        return matchIdx;
    }

    /**
     * Same search contract as indexOfMatch, with a different recurrence: the last matching index
     * among the first 32, or -1. The target seeds the state.
     */
    public int findMatchIndex(int[] array, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int hash = 459916390;
        int mix = reversed ^ 0x1b69c466;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int cur = array[i];
            int both = mix | mix;
            // both equals mix, so hash is XORed with mix after the bits of 0x165 are cleared.
            hash ^= mix & 0x165 ^ both;
            int seedNow = this.seed;
            // Minus binds before AND, so the branch is (state - seed) & 3. Value 0 changes mix, 1
            // rotates mix into hash, and 2 or 3 adds a state term.
            int branch = state - seedNow & 3;
            if (branch != 0) {
                if (branch != 1) {
                    hash += ((state | seedNow) ^ state & 0x3a7) + Integer.rotateLeft(state, hash & 0x1f);
                } else {
                    hash ^= Integer.rotateRight(mix, hash & 0x1f);
                }
            } else {
                mix -= (seedNow + mix) * 179 + (both ^ mix & 0x333);
            }
            int t = ((mix | hash) ^ mix & 0xbd) - Integer.rotateRight(mix, state & 0x1f);
            state = (t + t ^ t) - (hash - mix) - (mix + (hash - hash + ((mix | mix) ^ mix & 0x14a)) + this.seed);
            // x ^ lowestOneBit(x) clears the lowest set bit of hash. A hash of 0 stays 0.
            mix = Integer.lowestOneBit(hash) ^ hash;
            if ((Integer.rotateLeft(hash, 6) + mix ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Produces one output character per input character for the first 64, read in reverse. The
     * output has the same length as that prefix. Each output character depends on the input
     * characters consumed before it.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459915869;
        int mix = reversed ^ 0x1b69c25d;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            int t = hash ^ Integer.rotateLeft(state, shift) + (mix - hash);
            int lane = t - (t ^ ch ^ ((t | t) ^ t & 0x272));
            int work = lane + ((Integer.reverse(lane) ^ mix) + (state - ch));
            for (int j = 0; j < 2; j++) {
                work = work + (Integer.bitCount(mix) ^ mix ^ Integer.rotateRight(state, shift)) ^ (Integer.reverseBytes(state) ^ mix);
            }
            hash = (work | state) ^ state & 0x7a;
            mix = (mix | state) ^ state & 0x189;
            if (hash - hash <= ch) {
                state = (state + (this.seed + state - ((ch | hash) ^ hash & 0xfc))) * mix ^ Integer.rotateRight(hash, shift);
            } else {
                mix ^= mix - hash ^ (hash + mix) * 881;
            }
            // Six masked bits plus 32 give a code from 32 to 95, a printable ASCII character from
            // space to underscore.
            sb.append((char) (((Integer.rotateLeft(hash, 21) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Forward splitter over the first 64 characters. Three subtractions and a two-pass conditional
     * mix run before each character is folded in. A cut follows a character when bits 1 and 2 of
     * the mixed word are both zero.
     */
    public String[] splitBlocks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 459916350;
        int mix = bitCount ^ 0x1b69c43e;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                mix -= (state + state) * 449;
            }
            for (int k = 0; k < 2; k++) {
                if (state * hash < state) {
                    hash = (hash + state) * 405 - (state << (hash & 0x1f));
                } else {
                    mix ^= hash;
                }
            }
            int t = hash ^ (this.seed + state) * 397;
            hash = t - (t + t - (state + ch));
            state -= (mix ^ ch) + (mix - state);
            mix -= state + mix;
            current.append(ch);
            if (((Integer.rotateLeft(hash, 2) + mix ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps the first 32 bytes one to one, keyed by mixSeed XOR the instance seed. The returned
     * array has the length of that prefix.
     */
    public byte[] mixBytes(byte[] data, int mixSeed) {
        int state = mixSeed ^ this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459915917;
        int mix = reversed ^ 0x1b69c28d;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            for (int j = 0; j < 4; j++) {
                hash = Integer.reverseBytes(state) ^ mix;
            }
            if (((this.seed | state) ^ state & 0x1e5) > mix) {
                state = hash - mix;
                Integer.rotateRight(hash, mix & 0x1f);
            }
            // b is widened with sign extension. A negative byte such as (byte) 0x80 enters as
            // 0xffffff80 and sets all the high bits of the OR.
            mix = (state | b) ^ state & 0x326;
            hash = Integer.bitCount(this.seed * mix) ^ state;
            // The cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(hash, 21) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Mixes a single int with the seed in a fixed number of steps, with no loop over input. Equal
     * inputs under the same seed always give equal outputs.
     */
    public int mixInt(int input) {
        int state = this.seed ^ input;
        int mix = Integer.bitCount(state) ^ 0x1b69c38c;
        int hash = 459916172 + Integer.rotateRight(state, input & 0x1f) ^ Integer.rotateRight(state, mix & 0x1f);
        int diff = mix - this.seed;
        int shift = state & 0x1f;
        int work = mix + (diff - (mix >>> shift));
        int round = 2;
        // Two rounds, with round taking the values 2 and 1 inside the sum.
        do {
            work = work - (this.seed + hash) * 659 + (Integer.rotateLeft(state, shift) + (hash + round));
        } while (--round > 0);
        int t = (input | hash) ^ hash & 0x2c3 ^ (state ^ input);
        int seedNow = this.seed;
        return t ^ Integer.rotateLeft(hash, 11) + (work + (t - seedNow - (seedNow + work)));
    }

    /**
     * Byte-for-byte transform of the first 32 bytes, keyed by seedIn XOR seed. Each output byte
     * comes from the state carried over all earlier bytes. Negative bytes enter the arithmetic
     * sign-extended.
     */
    public byte[] transformBytes(byte[] data, int seedIn) {
        int state = seedIn ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915964;
        int mix = reversed ^ 0x1b69c2bc;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // True when the product leaves mix unchanged, for example when state is 1 or mix is 0.
            if (mix * state == mix) {
                int t = state - ((Integer.reverse(b) ^ state) - hash * b);
                state = t ^ ((t | b) ^ t & 0x2d7);
            } else {
                hash += hash ^ hash;
            }
            hash ^= (Integer.lowestOneBit(mix) ^ hash) - (hash - state);
            int lane = mix ^ (state ^ mix) + (state >>> (mix & 0x1f));
            Integer.rotateLeft(lane, hash & 0x1f);
            for (int j = 0; j < 3; j++) {
                // lane and seed are fixed in the loop, so state grows by 3 * seed * lane, with
                // wrap-around.
                state += this.seed * lane;
            }
            mix = (Integer.reverseBytes(hash) ^ state) - (b + state);
            result[i] = (byte) (Integer.rotateLeft(hash, 28) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Digests up to 16 rows and 16 columns, going through rows forward and through each row's
     * columns from last to first. Null rows are skipped. The result uses the usual two-half
     * packing.
     */
    public long digestIntMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459915698;
        int mix = reversed ^ 0x1b69c1b2;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // With cols = 3, the reads are row[2], row[1], row[0].
                int val = matrix[r][cols - 1 - c];
                int t = mix ^ mix >> (hash & 0x1f);
                hash += (t + state) * 453 - (this.seed + hash) * 669;
                state -= hash * state + (Integer.bitCount(t) ^ t);
                int seedNow = this.seed;
                if (hash * seedNow < t) {
                    int lane = (t >>> (seedNow & 0x1f)) + (state >> (state & 0x1f));
                    state = lane - (lane >> (lane & 0x1f) ^ seedNow + hash);
                } else {
                    hash ^= (seedNow | t) ^ t & 0x2f9 ^ state * hash;
                }
                // The cell value enters only here, through its low five bits as a shift distance.
                // Cells that agree in those bits feed the same step.
                mix = t - (t >>> (val & 0x1f) ^ state << (state & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(hash, 31) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Forward counterpart of scrambleString. It emits one printable character, codes 32 to 95, for
     * each of the first 64 input characters, from a state carried across characters.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915514;
        int mix = reversed ^ 0x1b69c0fa;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int rotated = Integer.rotateRight(mix, ch & 0x1f);
            hash ^= Integer.reverse(ch) ^ hash ^ rotated;
            state ^= Integer.highestOneBit(hash) ^ hash;
            mix -= Integer.rotateRight(hash, mix & 0x1f) - (mix + mix);
            for (int j = 0; j < 2; j++) {
                int t = mix + (this.seed + hash) * 591;
                mix = t + (state * hash + (hash + t) * 47);
            }
            sb.append((char) (((Integer.rotateLeft(hash, 9) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 32 ints to running XOR totals of packed longs, like toMixedLongs. Each slot
     * is the XOR of all packed words up to that position.
     */
    public long[] mixLongs(int[] ints) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459915978;
        int mix = reversed ^ 0x1b69c2ca;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int shift = v & 0x1f;
            hash = hash + (state + v) + ((state >>> shift) - (mix >>> (state & 0x1f)));
            // Compares a rotated state with the constant 30 to choose whether state and hash are
            // recomputed.
            if (Integer.rotateRight(state, shift) != 30) {
                // hash - (hash + state) is -state, so hash becomes the negated state.
                hash -= hash + state;
                state = state * state - (mix + hash);
            }
            mix = (state << (hash * hash & 0x1f)) + ((v | hash) ^ hash & 0x2b7);
            state -= state ^ hash ^ ((mix | hash) ^ mix & 0xbb);
            acc ^= (long) (Integer.rotateLeft(hash, 10) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Rescales the first 32 doubles by factors from the running state. Each result is x * (k + 1)
     * / (|mix| + 1), with k in 0 to 127, so the sign is kept. Zero stays zero, and NaN and
     * infinities pass through as NaN and infinities. The input values do not feed the state, so
     * the factors depend only on seed and position.
     */
    public double[] scaleDoubles(double[] doubles) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915843;
        int mix = reversed ^ 0x1b69c243;
        int limit = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(doubles[i]);
            hash += state * mix ^ state * state;
            int t = mix ^ this.seed * hash;
            Integer.reverse(hash);
            for (int j = 0; j < 3; j++) {
                state -= state >> (t & 0x1f);
            }
            state -= hash - t - state * t;
            mix = t & 0x26c ^ (t | hash);
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648 and
            // the divisor is always at least 1.
            result[i] = doubles[i] * (((Integer.rotateLeft(hash, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Single-int mixer. It fills three terms from the input and seed, folds them into state in
     * order, then runs four rounds that use the bit-reversed input.
     */
    public int mixSingle(int input) {
        int[] comps = new int[3];
        int state = this.seed ^ input;
        int mix = Integer.reverseBytes(state) ^ 0x1b69c0e4;
        int seedNow = this.seed;
        comps[0] = 0x1b69c0e4 ^ seedNow;
        comps[1] = 459915492 + input;
        comps[2] = state - seedNow;
        for (int i = 0; i < 3; i++) {
            // Each pass feeds the previous state back in negated, so changing the slot order
            // changes the result.
            state = mix - state + (comps[i] ^ mix);
        }
        int hash = 459915492 + (Integer.rotateRight(state, mix & 0x1f) ^ 459915492 >>> (state & 0x1f));
        // mix - mix is zero, so work starts equal to state.
        int work = state ^ mix - mix;
        int lane = mix + (Integer.bitCount(mix) ^ mix);
        int round = 4;
        do {
            int t = work ^ (this.seed + hash) * 189 - (Integer.reverse(input) ^ lane);
            work = (t << (t & 0x1f)) + Integer.rotateRight(lane, this.seed & 0x1f);
        } while (--round > 0);
        int rotated = Integer.rotateRight(hash, work & 0x1f);
        return work ^ Integer.rotateLeft(work - rotated - (hash >>> (this.seed & 0x1f)), 27) - rotated;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. The suffix comes from a state in which each string's hashCode enters the
     * hash, lane and mix recurrences.
     */
    public Map<String, Integer> tallyKeys(String[] strings) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459915866;
        int mix = reversed ^ 0x1b69c25a;
        int limit = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            int code = (s == null) ? 0 : s.hashCode();
            hash = hash & 0x15d ^ (hash | code) ^ state - hash;
            int lane = mix ^ Integer.rotateRight(mix, hash & 0x1f);
            for (int j = 0; j < 4; j++) {
                hash -= (hash + lane) * 827;
                // lane + j uses j from 0 to 3, so state receives four different XOR terms.
                state ^= lane + j;
            }
            mix = lane ^ hash - hash + ((code | state) ^ state & 0x21d);
            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(hash, 5) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals targetHash, or -1. The
     * target is folded into the starting state, and the whole range is scanned without stopping
     * early.
     */
    public int searchIndex(int[] ints, int targetHash) {
        int state = this.seed ^ targetHash;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915965;
        int mix = reversed ^ 0x1b69c2bd;
        int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            Integer.bitCount(mix);
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.rotateRight(state, mix & 0x1f);
            }
            int seedNow = this.seed;
            hash ^= hash - v - (mix << (seedNow & 0x1f));
            state = mix * seedNow - (state - mix);
            mix -= state + mix ^ Integer.rotateLeft(mix, seedNow & 0x1f);
            if ((Integer.rotateLeft(hash, 22) ^ state ^ mix) == targetHash) result = i;
        }
        return result;
    }

    /**
     * Sorts the first 32 ints into groups 0, 1 and 2 from a running hash. What it stores is each
     * value XORed with the current mix, not the value itself. A group with no elements has no key
     * in the map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] ints) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 459916242;
        int mix = bitCount ^ 0x1b69c3d2;
        int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
        // A TreeMap, so iteration visits the group keys in ascending order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int lane = state - ((mix | state) ^ mix & 0x3db);
            int t = hash - (hash * lane - (Integer.reverseBytes(hash) ^ lane));
            if ((this.seed + mix) * 607 > lane) {
                mix = mix + Integer.rotateRight(lane, mix & 0x1f) + (Integer.reverseBytes(t) ^ lane);
            }
            int work = (lane ^ v) + (lane >> (mix & 0x1f));
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(next) ^ work) < 12) {
                    work -= (work | mix) ^ work & 0x256;
                } else {
                    lane -= mix - next ^ ((lane | work) ^ lane & 0x263);
                }
                remaining = next;
            }
            int shift = lane & 0x1f;
            state = lane ^ (mix << shift) + Integer.rotateLeft(work, shift);
            hash = work ^ (this.seed + mix ^ work << (state & 0x1f));
            // Clearing the sign bit keeps the remainder non-negative, so the group is always 0, 1
            // or 2.
            int group = ((Integer.rotateLeft(hash, 31) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            // Within a group, elements keep their input order.
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Starts from HashMixer's mixSingleIntB result for the input, XORs in the seed, then runs a
     * four-way switch and a four-pass loop. A new HashMixer is created on every call.
     */
    public int hashWithCoder(int input) {
        int state = new HashMixer().mixSingleIntB(input) ^ this.seed;
        int mix = Integer.reverse(state) ^ 0x1b69c2e8;
        int hash = state - (state + mix) * 495;
        int seedNow = this.seed;
        int lane = mix + ((459916008 + hash) * 667 ^ (hash ^ seedNow));
        int work = 0x1b69c2e8 ^ 459916008 * lane + (lane + hash) * 261;
        // The value 3 takes the default, which changes work instead of lane.
        switch ((hash + work) & 3) {
            case 0:
                lane = (Integer.reverse(hash) ^ lane) - (lane + work);
                break;
            case 1:
                lane = (work >>> (lane & 0x1f)) + (work + lane) * 765;
                break;
            case 2:
                lane -= lane ^ seedNow;
                break;
            default:
                work = work & 0x2d7 ^ (work | hash);
                break;
        }
        for (int i = 0; i < 4; i++) {
            // The rotation equals hash only for bit patterns that repeat at this distance, or when
            // the distance is zero. Otherwise hash has the top bit of seed toggled, and the next
            // pass sees the changed hash.
            if (Integer.rotateLeft(hash, this.seed & 0x1f) == hash) {
                work = work * hash ^ this.seed + hash;
            } else {
                hash ^= Integer.highestOneBit(this.seed);
            }
        }
        return hash ^ Integer.rotateLeft(work, 5) - lane;
    }

    /**
     * Turns the first 32 ints into mixed values, then sorts those values in place by selection
     * sort. The returned array holds sorted derived values, not the inputs. Ordering is signed int
     * order, ascending or descending as requested.
     */
    public int[] selectionSort(int[] ints, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915686;
        int mix = reversed ^ 0x1b69c1a6;
        int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            state += hash + mix;
            int shift = state & 0x1f;
            int t = hash ^ (hash >> shift ^ mix << shift);
            int seedNow = this.seed;
            hash = t & 0xe3 ^ (t | mix) ^ (state + seedNow) * 237;
            int lane = mix ^ hash;
            switch (lane & 3) {
                case 0:
                    state ^= lane;
                    break;
                case 1:
                    hash -= hash - v;
                    break;
                default:
                    hash -= seedNow + mix - Integer.rotateRight(hash, mix & 0x1f);
                    break;
            }
            result[i] = Integer.rotateLeft(hash, 28) - mix ^ state;
        }
        // Each pass moves the smallest value, or the largest when descending, into slot i. The
        // swap also runs when best equals i, which leaves the slot unchanged.
        for (int i = 0; i < result.length - 1; i++) {
            int best = i;
            for (int j = i + 1; j < result.length; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) best = j;
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Builds mixed values from the first 32 ints, then sorts them by insertion sort. The
     * comparison is strict, so equal values keep their relative order, in ascending or descending
     * signed order.
     */
    public int[] insertionSort(int[] ints, boolean descending) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x1b69c16c;
        int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            // The element v is not used until the shift below. This term depends only on the
            // state, hash and seed left by earlier elements.
            int t = state - (this.seed + state - (hash ^ 0x1b69c16c)) - (Integer.lowestOneBit(459915628) ^ hash);
            int lane = t ^ 459915628 + t;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                hash = hash ^ (lane << 12 ^ 459915628 >> (lane & 0x1f))
                        ^ (Integer.bitCount(next) ^ 0x1b69c16c) - (Integer.lowestOneBit(this.seed) ^ lane);
                remaining = next;
            }
            // Only the low five bits of v are used, as a shift distance. Inputs that agree in
            // those bits leave the same state.
            state = lane - (459915628 << (v & 0x1f));
            result[i] = Integer.rotateLeft(459915628, 8) ^ state ^ hash;
        }
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            // Shifts larger values right, or smaller values when descending, until key's slot is
            // found. j can reach -1, which places key at slot 0.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Second seeded string hash. It reads the first 64 characters in reverse and XORs the argument
     * seed with the field to set the start.
     */
    public int hashStringSeedB(String text, int seed) {
        int state = seed ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 459915543;
        int mix = bitCount ^ 0x1b69c117;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // hash + (mix - hash) is mix, with wrap-around, so lane starts equal to mix.
            int lane = hash + (mix - hash);
            int t = mix ^ mix - state;
            int work = t ^ t - this.seed;
            for (int j = 0; j < 4; j++) {
                if ((work + j) * 905 < work) {
                    work ^= (state >>> (this.seed & 0x1f)) + state * work;
                } else {
                    work = (state >> (this.seed & 0x1f)) + (work ^ lane);
                }
            }
            int round = 3;
            do {
                // When lane * lane, which may wrap, is at most round, lane is zeroed, and in later
                // passes lane stays zero.
                if (lane * lane > round) {
                    work += (lane + ch) * 783;
                } else {
                    lane ^= lane;
                }
            } while (--round > 0);
            mix = work + (((lane | state) ^ lane & 0x330) - this.seed * state);
            hash = lane + (mix + mix);
        }
        return Integer.rotateLeft(hash, 24) - mix ^ state;
    }

    /**
     * Builds a 10-bucket histogram over the first 64 characters. Each character adds 1 to 4, set
     * by the low two bits of mix, to a bucket chosen from the mixed word. The bucket total
     * therefore lies between n and 4n, where n is the number of characters read.
     */
    public int[] histogramOfString(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915966;
        int mix = reversed ^ 0x1b69c2be;
        String t = (text != null) ? text : "";
        int limit = Math.min(t.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int lane = mix + Integer.rotateLeft(state, state & 0x1f);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                lane ^= state & 0x1b6 ^ (state | lane) ^ lane >>> (hash & 0x1f);
                state = (lane | lane) ^ lane & 0x56;
                remaining = next;
            }
            int shift = state & 0x1f;
            // The shift binds tighter than the AND, so the branch is (hash << shift) & 3, a value
            // in 0 to 3.
            int branch = hash << shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    lane ^= state >> shift ^ (this.seed ^ state);
                } else if (branch == 2) {
                    hash -= (hash + state) * 215;
                } else if (branch != 3) {
                    state += state ^ hash;
                } else {
                    hash += Integer.lowestOneBit(ch) ^ lane;
                }
            } else {
                hash += lane - hash;
            }
            hash -= hash >>> (ch & 0x1f) ^ ((this.seed | state) ^ state & 0x247);
            mix = lane ^ ch * hash + lane * state;
            // Clearing the sign bit before % 10 keeps the index in 0 to 9.
            buckets[((Integer.rotateLeft(hash, 20) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same output form as scaleDoubles, with each value multiplied by 1 to 128 and divided by
     * |mix| + 1. Here the input's bit pattern feeds the state, so the factors depend on the values
     * as well as the seed.
     */
    public double[] normalizeDoubles(double[] doubles) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459916457;
        int mix = reversed ^ 0x1b69c4a9;
        int limit = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 these are all zero,
            // so inputs that differ only in their high bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(doubles[i]);
            state ^= hash * mix ^ (state ^ mix);
            int lane = mix + ((this.seed ^ state) - (Integer.bitCount(state) ^ hash));
            int round = 2;
            do {
                if ((hash ^ state) < round) {
                    lane += hash + bits + (hash - hash);
                } else {
                    state = (state | lane) ^ lane & 0x3ab;
                }
            } while (--round > 0);
            int seedNow = this.seed;
            hash = (lane >> (hash & 0x1f)) + (state + seedNow) * 189;
            mix = lane ^ (Integer.bitCount(seedNow) ^ state) - (Integer.lowestOneBit(state) ^ hash);
            int branch = (Integer.highestOneBit(hash) ^ hash) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = (mix ^ hash) - Integer.rotateLeft(state, bits & 0x1f);
                } else {
                    state += state * state - (mix + state) * 653;
                }
            } else {
                state += mix >>> (mix & 0x1f) ^ mix + mix;
            }
            out[i] = doubles[i] * (((Integer.rotateLeft(hash, 12) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Computes the gcd of two positive numbers built from first and second plus masked mixing
     * terms, then XORs it with a mixed int. Its switch looks only at the seed, so the branch is
     * the same for every call while seed is unchanged.
     */
    public long gcdMix(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ this.seed);
        int baseX = 459915966;
        int baseY = bitCount ^ 0x1b69c2be;
        int baseZ = (0x1b69c2be | first) ^ 0x202;
        int seedNow = this.seed;
        // The selector depends on seed alone. Cases 0 and 1 set baseX or change baseY, and values
        // 2 and 3 take the default.
        switch (459915966 >> (seedNow & 0x1f) & 3) {
            case 0:
                baseX = (baseZ + baseZ) * 947;
                break;
            case 1:
                baseY ^= baseZ - 459915966 ^ ((seedNow | 0x1b69c2be) ^ 0xb2);
                break;
            default:
                baseX = 459915966 - (baseZ - seedNow + (baseZ ^ Integer.bitCount(first)));
        }
        // Plus and minus bind before XOR, and baseY - baseY is zero. lhs is therefore
        // (rotateLeft(baseX, first & 0x1f) + baseX - first) ^ (baseY << (baseY & 0x1f)).
        int lhs = Integer.rotateLeft(baseX, first & 0x1f) + (baseX - first) ^ baseY - baseY + (baseY << (baseY & 0x1f));
        int mix2 = baseX + (baseY ^ baseY);
        // The value is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // without overflow. Adding a byte and 1 keeps u at least 1. The same holds for v, so the
        // loop starts with v nonzero.
        long u = Math.abs((long) first) + (lhs & 0xff) + 1L;
        long v = Math.abs((long) second) + (mix2 & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm; u ends as the gcd
        while (v != 0) {
            // For example, u = 12 and v = 18 pass through (18, 12), (12, 6) and (6, 0), leaving u
            // = 6.
            tmp = u % v;
            u = v;
            v = tmp;
        }
        // The int expression lhs ^ (rotateLeft(mix2, 21) - baseY) is sign-extended to long before
        // the XOR. A negative result therefore sets all 32 high bits of the returned value.
        return u ^ (lhs ^ Integer.rotateLeft(mix2, 21) - baseY);
    }

    /**
     * Forward splitter over the first 64 characters. A cut follows a character only when the low
     * three bits of the mixed word are all zero.
     */
    public String[] splitGroups(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915572;
        int mix = reversed ^ 0x1b69c134;
        String s = text != null ? text : "";
        int limit = Math.min(s.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = state ^ (Integer.bitCount(hash) ^ mix) + (state + hash) * 965;
            int product = this.seed * t;
            int either = mix | hash;
            int lane = t - (product ^ (mix & 0x96 ^ either));
            int work = lane + ((mix & 0x30 ^ either) + (lane ^ ch));
            for (int j = 0; j < 2; j++) {
                // Adds seed + mix twice. mix is fixed here, so hash grows by twice that sum.
                hash += this.seed + mix;
            }
            int difference = hash - hash;
            int base;
            if (difference >= 27) {
                base = hash - difference;
                work = (work + this.seed) * 149 + ((base | work) ^ base & 0x24f);
            } else {
                base = hash - ((hash + hash) * 913 ^ ((work | ch) ^ work & 0x21e));
            }
            hash = base - work ^ this.seed + mix;
            state = work ^ work + ch - (work + work);
            current.append(ch);
            if (((Integer.rotateLeft(hash, 26) - mix ^ state) & 7) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[0]);
    }

    /**
     * Maps the first 32 ints one to one, with state, hash and mix carried forward. Each element
     * goes through two conditional passes and a four-way branch, then yields one output word.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915560;
        int mix = reversed ^ 0x1b69c128;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= mix - v - hash * hash;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((state | next) ^ state & 0x268) >= state) {
                    mix += Integer.bitCount(mix) ^ state;
                } else {
                    mix ^= Integer.rotateLeft(mix, state & 0x1f) - ((mix | hash) ^ mix & 0x297);
                }
                remaining = next;
            }
            hash -= (mix | v) ^ mix & 0x108 ^ (Integer.bitCount(hash) ^ mix);
            int seedNow = this.seed;
            // The branch comes from the low two bits of state * seed: 0 subtracts the element, 1
            // adjusts mix, 2 replaces state, and 3 adds hash - seed.
            int branch = state * seedNow & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += hash - seedNow;
                    } else {
                        state = hash ^ mix;
                    }
                } else {
                    mix -= state - hash;
                }
            } else {
                state -= v;
            }
            mix -= (seedNow + mix) * 41 + hash * mix;
            out[i] = Integer.rotateLeft(hash, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Digests the first 32 longs, each folded by XORing its halves. The fold is added into mix
     * before a four-way switch picks how work and hash change. The result uses the usual two-half
     * packing.
     */
    public long foldLongs(long[] longs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 459916430;
        int mix = reversed ^ 0x1b69c48e;
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = longs[i];
            int part = (int) (value ^ value >>> 32);
            int lane = state + (Integer.rotateLeft(hash, mix & 0x1f) + (hash >> (part & 0x1f)));
            mix += part;
            int work = lane ^ part + hash;
            // The selector uses mix after this element's part has been added, so the element
            // itself helps pick the case.
            int sw = (Integer.reverseBytes(this.seed) ^ mix) & 3;
            switch (sw) {
                case 0:
                    work += work * hash;
                    break;
                case 1:
                    work -= (mix | work) ^ mix & 0x2e4;
                    break;
                case 2:
                    hash = mix >>> (work & 0x1f);
                    break;
                default:
                    // The default case covers selector value 3 and declares its own local shift.
                    int shift = hash & 0x1f;
                    hash += (mix << shift) + Integer.rotateLeft(hash, shift);
            }
            hash += (Integer.bitCount(this.seed) ^ hash) - (this.seed ^ mix);
            state = work - hash * hash;
        }
        return (long) (Integer.rotateLeft(hash, 18) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints to running sums of packed longs. out[i] minus out[i - 1] recovers
     * element i's packed word. This differs from the XOR totals in toMixedLongs and mixLongs.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 459915829;
        int mix = reversed ^ 0x1b69c235;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int lane = mix + ((hash | mix) ^ hash & 0x284);
            // The value is in 0 to 3, from lane rotated by the element's low five bits. Each case
            // changes a different one of hash, lane or state.
            switch (Integer.rotateLeft(lane, v & 0x1f) & 3) {
                case 0:
                    hash = Integer.rotateLeft(lane, hash & 0x1f) ^ (state ^ lane);
                    break;
                case 1:
                    lane -= this.seed + hash + Integer.rotateLeft(lane, hash & 0x1f);
                    break;
                case 2:
                    state += (v + lane) * 501;
                    break;
                default:
                    lane += hash * state ^ (lane + lane) * 133;
            }
            hash -= lane - state + (this.seed + state);
            mix = lane ^ state + hash;
            for (int j = 0; j < 4; j++) {
                int t = state - (state + state - (Integer.reverseBytes(mix) ^ state));
                state = t + (Integer.highestOneBit(mix) ^ t ^ (Integer.lowestOneBit(mix) ^ mix));
            }
            // Long addition wraps modulo 2 to the 64th power, so a running total can overflow and
            // turn negative.
            acc += (long) (Integer.rotateLeft(hash, 9) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
