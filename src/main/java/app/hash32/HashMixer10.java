/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int matrices into
 * scrambled numbers, strings, splits, bucket counts, groupings and sorted arrays. Every method
 * copies the field state into local mixing variables, starts them from fixed constants and updates
 * them step by step, and in the looping methods each output depends on the current element and on
 * all elements before it. Inputs are capped: arrays at 32 elements, strings at 64 characters and
 * matrices at 16 rows by 16 columns, and null inputs are handled as empty. No method writes state
 * or any argument, so calls need no order and repeat with equal results for equal state and input,
 * except that mixValue also depends on IntMixer.
 */
package app.hash32;

import app.hash134.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer10 {
    public final long seed = 911498596L;
    /**
     * Every method reads this value as its mixing key, and none of them assigns it, so setting a
     * different value changes every result while two instances with equal state behave alike.
     */
    public int state = 918999;

    /**
     * Returns one int per input element, at most 32 of them; s, h and m carry over from one
     * element to the next, so changing an early element changes every later output. For a
     * 40-element array the result has 32 entries, and elements 32 to 39 do not affect it.
     */
    public int[] mixInts(int[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 911498829;
        int m = reverse ^ 0x36545e4d;
        int n;
        // A null array yields an empty result rather than an exception.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = m ^ (h ^ s);
            int current = state;
            // The low two bits of t xor state pick one of four updates: case 0 folds in state,
            // case 1 rebuilds t from the element, case 2 pulls the element into h and case 3
            // rotates h by t.
            int sel = (t ^ current) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h = Integer.rotateLeft(h, t & 0x1f) - ((h | s) ^ s & 0x273);
                    } else {
                        h -= t - v;
                    }
                } else {
                    t = (h | v) ^ h & 0x147;
                }
            } else {
                t += (current + s) * 323;
            }
            h += t * v;
            int sum = s + (t + s);
            int shift = t & 0x1f;
            // The element is compared with t shifted by t's own low five bits; only on an exact
            // match is s taken from a rotation of h, otherwise s comes from sum alone.
            if (t << shift == v) {
                t -= sum >>> shift;
                s = Integer.rotateRight(h, t & 0x1f);
            } else {
                int sq = sum * sum;
                s = sum ^ (sq ^ sq);
            }
            int u = t ^ (s + t) * 249 - (v + s) * 805;
            m = u ^ (u ^ h) - (h - s);
            // Each output combines h rotated by 7 with s and m after the element has been
            // absorbed.
            out[idx] = Integer.rotateLeft(h, 7) ^ s ^ m;
        }
        return out;
    }

    /**
     * Counts weight units in seven buckets while walking the first 64 characters from the last one
     * back to the first. For a 100-character string it reads indexes 63 down to 0, so characters
     * from index 64 onward never count. A null or empty string gives seven zeros.
     */
    public int[] sevenBucketCounts(String text) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911499426;
        int m = reverseBytes ^ 0x365460a2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            m += m >>> (m & 0x1f);
            int round = 4;
            int current;
            // The do-while body runs four times per character, with round taking 4, 3, 2 and 1 in
            // that order and added into s each time.
            do {
                int sq = s * s;
                current = state;
                m ^= sq + (m + current) * 31;
                s += s + round;
            } while (--round > 0);
            s += c ^ h ^ ((m | s) ^ m & 0x2e7);
            h -= h - current ^ (h ^ s);
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0 to 6, and
            // each character adds a weight of 1 to 4 from the low bits of m; the counts of a
            // 10-character string therefore total between 10 and 40.
            counts[((Integer.rotateLeft(h, 15) ^ s ^ m) & 0x7fffffff) % 7] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Reduces up to 32 longs to one long by folding each value into an int and mixing it into h, m
     * and s. An empty or null array still returns a value, built from the starting constants and
     * state.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499532;
        int m = bitCount ^ 0x3654610c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Xoring the high half into the low half keeps information from both in the int; for
            // example 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int rot = Integer.rotateRight(s, h & 0x1f) ^ (s ^ h);
            int diff = h - (m + h);
            h = diff ^ ((rot | folded) ^ rot & 0x277) - (diff ^ m);
            m += h + rot;
            int next;
            // The comparison is signed, so the branch depends on the sign of the rotated h as well
            // as its size.
            if (Integer.rotateRight(h, h & 0x1f) > folded) {
                int product = state * h;
                int sum = rot + folded;
                h += product + sum;
                next = sum * 13 ^ (Integer.reverseBytes(h) ^ m);
            } else {
                next = rot - ((rot + m) * 857 - (Integer.lowestOneBit(state) ^ rot));
            }
            s = next ^ (state * h ^ (m + h) * 641);
        }
        // Shift binds tighter than & and & tighter than ^, so the upper 32 bits come from the
        // mixed int and the lower 32 bits are exactly h; the sign extension of the cast is shifted
        // out and cannot reach the low half.
        return (long) (Integer.rotateLeft(h, 7) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are prefix, original key and a hex suffix from the running mix,
     * with values carried over as strings, in the iteration order of source. The source map is
     * only read.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911498783;
        int m = bitCount ^ 0x36545e1f;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty map, while a null prefix counts as empty text.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text null, so a null key still gets a hash
            // and a renamed entry; values pass through the same conversion when stored.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            s ^= m >> (s & 0x1f);
            int t = h - (state ^ h);
            m -= t * t - ((s | m) ^ s & 0x32e);
            // Four rounds; each either mixes s and t into m or folds a shifted copy of m into t,
            // chosen by comparing t with its own rotation.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(t, round & 0x1f) < t) {
                    m ^= (s | t) ^ s & 0xc;
                } else {
                    t ^= m - m + (m >>> (s & 0x1f));
                }
            }
            int shift = m & 0x1f;
            h = t - (((m | s) ^ shift) - Integer.rotateLeft(m, shift));
            // The product of state and h chooses one of four updates; only cases 2 and 3 bring in
            // the key's hashCode, while cases 0 and 1 adjust s.
            int sel = state * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= hashCode + m + (s ^ m);
                    } else {
                        m ^= (hashCode + h) * 431 ^ (m + s) * 859;
                    }
                } else {
                    s += (s + h) * 469 - (h + h);
                }
            } else {
                s -= (m + m) * 861;
            }
            // Integer.toHexString gives one to eight lowercase digits without padding, so with
            // prefix p, key id and a mix of 31 the new key is pid1f. If two entries produce the
            // same new key, the later entry replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 25) - m ^ s), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the index of the last element whose running mix equals expected, or -1 when none
     * matches or the array is null or empty; each match overwrites found, so with matches at 2 and
     * 5 the result is 5.
     */
    public int indexOfHash(int[] values, int expected) {
        // expected is also mixed into the starting value of m, so the target changes the very
        // sequence it is compared against.
        int m = state ^ expected;
        Integer.bitCount(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int h = 911498930;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int round = 4;
            // h ^ h is zero and next runs from 3 down to 0, so the condition holds on each pass
            // and m is updated four times per element.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((h ^ h) <= next) {
                    m ^= (m + m) * 19;
                }
                round = next;
            }
            int current = state;
            int t = (m + m) * 563 - (m + current);
            int u = h * t ^ m >> (m & 0x1f);
            h = u - (u - v ^ Integer.rotateRight(u, current & 0x1f));
            if ((Integer.rotateLeft(h, 30) ^ m ^ t) == expected) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts words by a key made of the trimmed word plus a hex suffix from 0 to 1f taken from the
     * running mix, with keys in first-seen order. Equal words share a key only when their suffixes
     * agree, so a and a space-prefixed a may count as one key with 2 or as two keys with 1.
     */
    public Map<String, Integer> countHashes(String[] words) {
        int s = state;
        Integer.bitCount(s);
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h = 911498664;
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash;
            // A null word hashes as 0 and later becomes the empty string before its suffix, so
            // nulls are counted rather than rejected.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int round = 2;
            int t;
            // Runs twice with round 2 then 1; only the second value, h minus the shifted s,
            // survives in t.
            do {
                t = h * round - (s >>> (s & 0x1f));
            } while (--round > 0);
            int shifted = s ^ s >> (state & 0x1f);
            int u = shifted + (Integer.highestOneBit(t) ^ shifted) - Integer.rotateRight(h, h & 0x1f);
            Integer.rotateLeft(u, hash & 0x1f);
            for (int k = 0; k < 2; k++) {
                t = (h | u) ^ h & 0xa1;
            }
            h = Integer.rotateLeft(u, t & 0x1f) + (u + hash) * 385;
            s = u - (Integer.highestOneBit(hash) ^ t);
            String raw = words[idx];
            // The mask keeps five bits, so the suffix is one or two hex digits, for example 7 or
            // 1c.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 15) - t ^ s) & 0x1f);
            // A missing key returns null and starts the count at 1; otherwise the stored count is
            // raised by one.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in forward order together with salt and state into one int;
     * salt and state are xored into m first, and state is read again for each character.
     */
    public int hashPair(String text, int salt) {
        int m = salt ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 911499136;
        int k = bitCount ^ 0x36545f80;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = m ^ state + m - (k + m) * 429;
            h += k - h - h * h;
            int u = t + (Integer.reverse(h) ^ k);
            int current = state;
            int delta;
            // The signed comparison of h xor state with u decides whether h absorbs state and
            // delta rotates u by the character, or k is reset from h and the character and delta
            // comes from u alone.
            if ((h ^ current) >= u) {
                h += (current + h) * 703 - ((k | h) ^ k & 0x146);
                delta = Integer.rotateLeft(u, c & 0x1f) - Integer.rotateLeft(u, u & 0x1f);
            } else {
                k = h - c;
                delta = (u + u) * 917;
            }
            k ^= delta;
            // Rotating u by the character's low five bits picks one of four updates to h, u or k
            // before m is rebuilt from them.
            int sel = Integer.rotateLeft(u, c & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h -= h + k;
                    } else {
                        u += u + c;
                    }
                } else {
                    int shift = u & 0x1f;
                    k -= (k >> shift) + Integer.rotateLeft(k, shift);
                }
            } else {
                u ^= (h + u) * 629 - k * u;
            }
            m = u - (c + u + (state + h));
        }
        return Integer.rotateLeft(h, 15) - k ^ m;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces: each character is
     * appended, and the piece closes when bit 2 of the current mix is clear. Joining the pieces
     * gives those characters reversed, so abc could come back as cb and a; no piece is empty, and
     * a null or empty text gives an empty array.
     */
    public String[] tokenize(String text) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911498921;
        int m = reverseBytes ^ 0x36545ea9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            // Addition binds tighter than &, so the character is added to h before the low two
            // bits are taken.
            int sel = h + c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s += (h ^ h) + s * m;
                } else {
                    h = m - c;
                }
            } else {
                h += (Integer.reverse(s) ^ s) + ((m | m) ^ m & 0x29c);
            }
            int current = state;
            s = Integer.rotateLeft(h, current & 0x1f) + (s + (h - current) + m);
            h ^= s ^ h;
            // The comparison is signed; for a negative m the xor stays negative and the second
            // branch runs.
            if ((Integer.bitCount(m) ^ m) >= 13) {
                s = m >>> (state & 0x1f);
            } else {
                m += (m + m) * 931 - (Integer.reverse(h) ^ s);
            }
            m -= s >>> (m & 0x1f) ^ ((h | h) ^ h & 0x1ff);
            builder.append(c);
            // The mask 4 tests bit 2 only; when it is zero the finished piece is stored and a
            // fresh builder starts.
            if (((Integer.rotateLeft(h, 12) + m ^ s) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last split become the final piece, so no processed character is
        // dropped.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts weight units in three buckets over the first 64 characters read from last to first;
     * the counts of n characters total between n and 4n.
     */
    public int[] threeBucketCounts(String text) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 911498882;
        int m = reverse ^ 0x36545e82;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int t = h - ((m | h) ^ m & 0x100 ^ m + c);
            Integer.reverse(c);
            for (int round = 0; round < 2; round++) {
                s ^= (m | s) ^ m & 0x341;
            }
            s ^= s * t;
            int u = t - Integer.rotateRight(m, m & 0x1f);
            m += (s + c) * 411 + (m ^ s);
            h = u + (u - s + (m + c));
            int sum = h + s;
            // sum times 811 picks among four updates; case 2 replaces m using the character as a
            // shift amount, so m restarts from s and the character.
            int sel = sum * 811 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= (s + m) * 887 ^ sum;
                    } else {
                        m = s << (c & 0x1f) ^ ((c | s) ^ s & 0x129);
                    }
                } else {
                    int current = state;
                    h -= (s ^ current) + (Integer.reverseBytes(current) ^ m);
                }
            } else {
                s -= c ^ h ^ (m + m) * 305;
            }
            // Clearing the sign bit keeps the index in 0 to 2.
            counts[((Integer.rotateLeft(h, 21) + m ^ s) & 0x7fffffff) % 3] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits like tokenize, reading the first 64 characters from last to first, but returns a List
     * and closes a chunk when the low two bits of the mix are both zero.
     */
    public List<String> splitChunks(String text) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 911499143;
        int m = reverseBytes ^ 0x36545f87;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int current = state;
            m = ((h | h) ^ h & 0xb4) - (m >> (current & 0x1f));
            int t = m * current * h ^ (current ^ h);
            // Three rounds; t is recomputed from m and the character each time while m grows by m
            // ^ h, so only the last t is kept.
            for (int round = 0; round < 3; round++) {
                t = (m + c) * 363 - (m >>> (c & 0x1f));
                m += m ^ h;
            }
            h = (h ^ Integer.bitCount(m)) - Integer.rotateLeft(m, t & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(h, 12) ^ t ^ m) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes the first 64 characters from last to first with salt and state; k, m and h feed each
     * other, and the return value mixes all three.
     */
    public int hashWithSeed(String text, int salt) {
        int m = salt ^ state;
        int reverse = Integer.reverse(m);
        int h = 911498796;
        int k = reverse ^ 0x36545e2c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int t = h - h * m;
            int current = state;
            // The same shift, the low five bits of t, drives k << shift, the rotation of k and m
            // >> shift, tying all three to one value.
            int shift = t & 0x1f;
            int u = m - (((k | current) ^ k & 0x1e2) + (k << shift)) + (k - current);
            int w = k ^ ((current + k) * 699 ^ k * t);
            k = w - (w + t);
            m = u ^ (c + k) * 919 - Integer.rotateLeft(k, shift);
            h = t + (state ^ k ^ m >> shift);
        }
        return Integer.rotateLeft(h, 29) + k ^ m;
    }

    /**
     * Returns one character per processed input character, at most 64, in reverse input order; a
     * 70-character text gives 64 characters derived from indexes 63 down to 0.
     */
    public String encodeAscii(String text) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499298;
        int m = bitCount ^ 0x36546022;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // parts holds three values taken from h, m and state before h changes, so the rounds
            // below xor in the values as they stood at the start of this character.
            int[] parts = new int[3];
            char c = text.charAt(n - 1 - idx);
            int shift = c & 0x1f;
            parts[0] = Integer.rotateRight(h, shift);
            parts[1] = m - h;
            parts[2] = (state + m) * 687;
            for (int round = 0; round < 3; round++) {
                h ^= m - parts[round];
            }
            // Each of three rounds rotates by the changing low bits of h and rebuilds s from twice
            // itself plus state, so the order of these updates matters.
            for (int round = 0; round < 3; round++) {
                h ^= Integer.rotateLeft(s, h & 0x1f) ^ Integer.rotateLeft(h, shift);
                s += state + s + (s ^ round);
            }
            h = Integer.lowestOneBit(s) ^ m ^ (s + c) * 147;
            s ^= Integer.rotateRight(m, h & 0x1f) - (c ^ s);
            m -= h * m - (Integer.highestOneBit(state) ^ s);
            // printable characters from 32 to 95
            builder.append((char) (((Integer.rotateLeft(h, 17) + m ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like tagMapKeys, builds a new map in source order with keys of prefix, original key and a
     * hex suffix, and values as strings; a null source gives an empty map, a null prefix counts as
     * empty, and a later entry replaces an earlier one with the same new key.
     */
    public Map<String, String> relabelMapKeys(Map<String, String> source, String prefix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499135;
        int m = bitCount ^ 0x36545f7f;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int round = 0;
            int remaining;
            while (true) {
                // remaining is reset to 2 on every pass, so the second loop below runs two rounds
                // for each entry.
                remaining = 2;
                if (round >= 2) {
                    break;
                }
                // h - h is zero, so this tests whether h is nonzero; a zero h takes the second
                // update.
                if (h - h != h) {
                    s -= s - m ^ h >> (h & 0x1f);
                } else {
                    m -= Integer.rotateLeft(s, s & 0x1f) ^ (s + m) * 67;
                }
                round++;
            }
            h += (Integer.reverseBytes(m) ^ s) - (Integer.reverse(m) ^ s);
            m ^= m ^ m;
            s ^= m + hashCode;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The signed comparison of the product with the next count chooses between
                // multiplying the key's hashCode into m and folding h and m into s.
                if ((h + m) * 193 >= next) {
                    m += Integer.reverseBytes(m) ^ m ^ m * hashCode;
                } else {
                    s -= Integer.lowestOneBit(m) ^ h ^ (h ^ m);
                }
                remaining = next;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) + m ^ s), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int with state in a fixed sequence with one branch and no loop, so equal value
     * and state give equal results.
     */
    public int scrambleInt(int value) {
        int m = state ^ value;
        int k = 0x36545dac ^ Integer.bitCount(m);
        Integer.reverseBytes(value);
        int current = state;
        int t = k * current;
        // The top set bit of state xored with t selects the update; selections 2 and 3 share the
        // first branch.
        int sel = (Integer.highestOneBit(current) ^ t) & 3;
        if (sel != 0) {
            if (sel != 1) {
                k += state * k ^ ((t | t) ^ t & 0x1c0);
            } else {
                t -= m ^ m;
            }
        } else {
            k -= k - value;
        }
        // m - m cancels, so u is the negated sum of t and k.
        int u = m - m - (t + k);
        return Integer.rotateLeft(t, 27) + k ^ u;
    }

    /**
     * Returns one character from 32 to 95 per input character, at most 64. The character values
     * never enter the mix, so two texts of equal length give equal output for the same state.
     */
    public String maskString(String text) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499528;
        int m = bitCount ^ 0x36546108;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            s ^= h + state - (Integer.reverseBytes(m) ^ m);
            int t = s ^ s;
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                s -= (t + next) * 585 >= t ? t << (s & 0x1f) : t * m;
                round = next;
            }
            h = t + t * m;
            // 0x3f keeps six bits, so adding 32 yields a character from 32, a space, up to 95, an
            // underscore.
            builder.append((char) (((Integer.rotateLeft(h, 14) + m ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like indexOfHash, returns the index of the last element whose running mix equals expected,
     * or -1; expected also seeds m, and a null array gives -1.
     */
    public int findHashIndex(int[] values, int expected) {
        int m = state ^ expected;
        int reverse = Integer.reverse(m);
        int h = 911499418;
        int k = reverse ^ 0x3654609a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h ^ ((h | k) ^ h & 0x228) + (Integer.lowestOneBit(h) ^ m);
            // A signed test on the rotated t: 5 or more takes the branch that sets m from k and t,
            // while smaller and negative values subtract t times the element from t.
            if (Integer.rotateRight(t, k & 0x1f) >= 5) {
                Integer.rotateLeft(k, t & 0x1f);
                m = k * t;
            } else {
                t -= t * v;
            }
            int round = 4;
            // The do-while runs four rounds, each rebuilding t from the previous t, m and k.
            do {
                int u = t ^ ((t | m) ^ t & 0x6f);
                t = u - ((k + u) * 55 + (m + k));
            } while (--round > 0);
            h = t ^ (Integer.reverse(m) ^ m ^ (t + m) * 93);
            m -= m ^ m;
            k -= (h >>> (v & 0x1f)) - (Integer.reverseBytes(h) ^ k);
            if ((Integer.rotateLeft(h, 31) + k ^ m) == expected) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Runs the value through a new IntMixer first and then mixes that result with state, so the
     * output also depends on what IntMixer.mixInt returns for this value.
     */
    public int mixValue(int value) {
        int mixed = new IntMixer().mixInt(value);
        int m = state ^ mixed;
        int k = Integer.reverse(m) ^ 0x36545e45;
        int t = (k ^ k) - (911498821 - m);
        int u = t + (t ^ k);
        int w = k - (m - u);
        int round = 4;
        // Four rounds, each rotating m by the low bits of the previous u, so every round's shift
        // depends on the round before.
        do {
            int rotateLeft = Integer.rotateLeft(m, u & 0x1f);
            u = rotateLeft ^ Integer.rotateLeft(rotateLeft, rotateLeft & 0x1f) + (rotateLeft + w);
        } while (--round > 0);
        int core = u - ((m | mixed) ^ m & 0x253);
        int shift = m & 0x1f;
        // Three rounds with the same core and shift, each xoring the same term into w.
        for (int r = 0; r < 3; r++) {
            w ^= (Integer.highestOneBit(state) ^ core) - Integer.rotateRight(core, shift);
        }
        int tail = Integer.reverse(mixed) ^ core ^ w - state;
        return m ^ Integer.rotateLeft(core, 4) + tail;
    }

    /**
     * Mixes up to 16 rows and 16 columns of an int matrix into one long; null rows are skipped and
     * rows may differ in length, so a 20 by 3 matrix contributes only its first 16 rows of 3
     * cells.
     */
    public long checksumMatrix(int[][] matrix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499170;
        int m = bitCount ^ 0x36545fa2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int t = (matrix[row][col] | h) ^ h & 0x2e9;
                    int u = h ^ (h ^ h);
                    m = t - (s - u);
                    h = u + (m >>> (s & 0x1f));
                    for (int round = 0; round < 2; round++) {
                        h ^= (s ^ s) > 3 ? m << (h & 0x1f) : (h + round) * 265;
                    }
                }
            }
        }
        // Packs like foldLongs: the upper 32 bits come from the mixed int and the lower 32 bits
        // are h.
        return (long) (Integer.rotateLeft(h, 22) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running totals where each entry subtracts one packed 64-bit mix from the previous
     * total, starting from 0, so entry i is minus the sum of the first i+1 mixes, modulo 2 to the
     * 64.
     */
    public long[] descendingTotals(int[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499516;
        int m = bitCount ^ 0x365460fc;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h ^ (h ^ h);
            // Four rounds fold state into s using t, which equals h because h ^ h is zero.
            for (int round = 0; round < 4; round++) {
                int current = state;
                s += current * t ^ (s + current) * 787;
            }
            m -= (m + s) * 351;
            int u = v + s + Integer.rotateRight(m, state & 0x1f);
            h = u - (m - u);
            // Long arithmetic wraps without an exception, so large totals overflow silently.
            total -= (long) (Integer.rotateLeft(h, 21) ^ s ^ m) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes up to 16 by 16 cells into one long, skipping null rows; s, h and m carry across rows
     * and columns, so cell order matters.
     */
    public long mixMatrix(int[][] matrix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911498727;
        int m = bitCount ^ 0x36545de7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    Integer.rotateLeft(m, s & 0x1f);
                    Integer.reverseBytes(state);
                    for (int round = 0; round < 2; round++) {
                        m ^= (s | s) ^ s & 0x68;
                    }
                    int t = m + (s - h);
                    int u = t - (t + h) * 79;
                    // Rotating s by the cell's low five bits ties s to the cell value before h and
                    // m are updated.
                    s += Integer.rotateLeft(s, v & 0x1f);
                    h += (u >>> (h & 0x1f)) + (u + h) * 21;
                    m = u - (v ^ s);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 7) + m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by one plus the
     * absolute value of m; the divisor is at least 1, so no division by zero occurs. For 2.0 with
     * factor 3 and m of -4 the output is 2.0 times 3 over 5, which is 1.2.
     */
    public double[] scaleDoubles(double[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911499095;
        int m = reverseBytes ^ 0x36545f57;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the bit pattern enter the mix, so values that differ only in
            // sign or exponent bits mix alike; 2.0 and -2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 2; round++) {
                h ^= ((state | s) ^ s & 0xc1) - s * bits;
                m += Integer.rotateRight(h, h & 0x1f);
            }
            int t = h * bits;
            m = m - ((h + s) * 939 ^ t) + (Integer.rotateRight(s, bits & 0x1f) ^ t);
            int u = h - (m ^ m);
            h = u - (state * u + ((s | m) ^ s & 0x65));
            // Zero stays zero and NaN stays NaN because the input is scaled by a finite positive
            // ratio; infinities keep their sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 14) ^ s ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with state in straight-line steps; both arguments enter through m, and
     * first also sets the rotation of t.
     */
    public int combine(int first, int second) {
        int m = second ^ first ^ state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 911498973;
        int k = reverseBytes ^ 0x36545edd;
        int current = state;
        int t = k - (k + m) - (Integer.reverseBytes(current) ^ 0x36545edd ^ m << (current & 0x1f));
        int u = Integer.rotateRight(t, first & 0x1f) ^ m;
        int latest = state;
        // The selector depends only on state, not on either argument, so for a given state the
        // same branch runs on every call.
        int sel = ((0x36545edd | latest) ^ 0x20c) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t -= Integer.lowestOneBit(911498973) ^ 0x36545edd;
                    } else {
                        u = (u + 911498973) * 379 - Integer.rotateRight(u, 29);
                    }
                } else {
                    t += Integer.reverseBytes(latest) ^ 0x36545edd;
                }
            } else {
                h = 911498973 - (911498973 >> (latest & 0x1f));
            }
        } else {
            u += 911498973 * t;
        }
        return u ^ Integer.rotateLeft(h, 12) + t;
    }

    /**
     * Computes one mix per element, at most 32, then sorts those mixes, so the sorted array no
     * longer lines up with input positions. With descending false, mixes 5, -2 and 9 come back as
     * -2, 5 and 9.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499221;
        int m = bitCount ^ 0x36545fd5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = m - ((Integer.bitCount(state) ^ s) - Integer.rotateRight(h, s & 0x1f)) - (s - h);
            s ^= t + s - (t - h);
            m = t - s * s;
            int sel = h + m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m ^= Integer.rotateRight(m, v & 0x1f) - (s + s) * 785;
                } else {
                    h += v;
                }
            } else {
                s ^= h * m + (Integer.reverseBytes(v) ^ h);
            }
            out[idx] = Integer.rotateLeft(h, 7) + m ^ s;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < n; scan++) {
                // Each pass keeps the index of the smallest remaining value, or the largest when
                // descending, and swaps it into pos; the strict comparison keeps the first of
                // equal values as best.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, taking the low 8 bits of the mix; salt is xored
     * with state to start m.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int m = salt ^ state;
        int reverse = Integer.reverse(m);
        int h = 911498819;
        int k = reverse ^ 0x36545e43;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = m - ((k ^ b) + (h + b));
            k -= (k | t) ^ k & 0xd5;
            // The byte is sign-extended to int, but masking with 0x1f still gives a rotation of 0
            // to 31 for negative bytes.
            int sel = Integer.rotateLeft(k, b & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= ((k | k) ^ k & 0x39c) - Integer.rotateLeft(h, t & 0x1f);
                } else {
                    k ^= t - state;
                }
            } else {
                h = (h + state) * 537 + (k ^ t);
            }
            Integer.reverse(b);
            for (int round = 0; round < 3; round++) {
                k -= (t + h) * 23 ^ Integer.rotateRight(h, state & 0x1f);
            }
            m = t + h * k;
            h = k ^ b ^ k >>> (k & 0x1f);
            // The cast keeps only the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(h, 17) ^ m ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into a List of pieces, closing a
     * piece when bits 0 and 2 of the mix are both clear; leftover characters form the last piece.
     */
    public List<String> splitTokens(String text) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911499530;
        int m = reverseBytes ^ 0x3654610a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int round = 3;
            // Three rounds, each rotating s by an amount computed from h, m and s.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                m = Integer.rotateRight(s, m + (Integer.rotateLeft(h, m & 0x1f) + m * s) & 0x1f);
                round = next;
            }
            int t = m + s;
            int u = t ^ (t ^ c) - (Integer.reverse(s) ^ t);
            m = u ^ u >> (state & 0x1f);
            s = s - (m + m) * 517 ^ Integer.lowestOneBit(h);
            int sel = (s + s) * 947 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            m = m & 0x20 ^ (state | m);
                        } else {
                            h = (s ^ s) - (h >> (h & 0x1f));
                        }
                    } else {
                        s ^= c;
                    }
                } else {
                    m += (Integer.lowestOneBit(h) ^ s) - (m - c);
                }
            } else {
                s += h + c + Integer.rotateLeft(m, m & 0x1f);
            }
            builder.append(c);
            if (((Integer.rotateLeft(h, 13) ^ s ^ m) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Splits the first 64 characters, read from last to first, closing a segment when bit 1 of the
     * mix is clear; h is rebuilt as s times the character, so each character feeds the next split
     * decision.
     */
    public String[] splitSegments(String text) {
        int s = state;
        int h = 0x36545dcb ^ Integer.bitCount(s);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int t = h - s;
            for (int round = 0; round < 2; round++) {
                s += Integer.reverse(h) ^ h;
                t ^= s - t;
            }
            int product = t * s;
            int u = product ^ Integer.reverseBytes(product);
            int current = state;
            s = (s + current) * 287 + u;
            h = s * c;
            builder.append(c);
            if (((Integer.rotateLeft(t - (current + s ^ h + s), 13) - h ^ s) & 2) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Like sortedMix, computes up to 32 mixes and returns them sorted ascending, or descending
     * when the flag is set, with selection sort.
     */
    public int[] sortedRotatedMix(int[] values, boolean descending) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 911498721;
        int m = reverse ^ 0x36545de1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = s & 0x1f;
            h -= Integer.rotateLeft(h, shift);
            int sum = m + v;
            int t = (((s ^ (s >>> shift) - (h ^ m)) + h) * 791 ^ sum) + (m ^ m);
            // Shifting m left by the element's low bits moves its low bits up, so for any shift of
            // 2 or more the selector is 0 and the state-based update runs.
            int sel = m << (v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= (h ^ t) + (t + v);
                } else {
                    h += sum + (Integer.reverse(state) ^ t);
                }
            } else {
                t += state * h;
            }
            s = t ^ v + h + (state + h);
            out[idx] = Integer.rotateLeft(h, 13) + m ^ s;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < n; scan++) {
                // The strict comparison keeps the first of equal values as best.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts weight units in ten buckets over the first 64 characters read from last to first;
     * each character adds 1 to 4 to one bucket from 0 to 9.
     */
    public int[] tenBucketCounts(String text) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911499516;
        int m = reverseBytes ^ 0x365460fc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            // h + h is signed and can wrap, so the test depends on the wrapped doubled value
            // rather than on h being above 11.
            if (h + h > 22) {
                int t = m + c;
                s = s + (t * 579 ^ (Integer.reverseBytes(c) ^ h)) - t;
            } else {
                h -= state * h;
            }
            m -= Integer.rotateLeft(m, m & 0x1f) + ((m | h) ^ m & 0x253);
            int u = s ^ Integer.rotateLeft(m, h & 0x1f) - (m ^ c);
            h -= u >>> (c & 0x1f);
            int rotateRight = Integer.rotateRight(u, m & 0x1f);
            s = rotateRight - rotateRight * m;
            counts[((Integer.rotateLeft(h, 28) ^ s ^ m) & 0x7fffffff) % 10] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Computes up to 32 mixes and sorts them with insertion sort; the comparisons are strict, so
     * equal values keep their relative order.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int s = state;
        int h = Integer.bitCount(s) ^ 0x36545fa2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int round = 2;
            do {
                // The left side is a fixed number, so the branch depends only on the current s.
                if ((Integer.bitCount(911499170) ^ 0x36545fa2) > s) {
                    s = Integer.rotateLeft(s, 2) ^ 911499170 + v;
                } else {
                    s = state * 911499170;
                }
            } while (--round > 0);
            int t = 0x36545fa2 | h;
            s ^= (t ^ 0x180) + (t ^ 0x82);
            int u = h ^ (0x36545fa2 ^ s);
            h = (u + (u + u)) * s - (Integer.reverse(state) ^ 0x36545fa2);
            out[idx] = Integer.rotateLeft(911499170, 30) + h ^ s;
        }
        // insertion sort
        for (int pos = 1; pos < n; pos++) {
            int key = out[pos];
            int scan;
            // Ascending, each larger earlier value moves one place right until key fits; for 4, 1,
            // 3 the passes give 1, 4, 3 and then 1, 3, 4.
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < key : out[scan] > key); scan--) {
                out[scan + 1] = out[scan];
            }
            out[scan + 1] = key;
        }
        return out;
    }

    /**
     * Hashes salt and state with the text's length: the characters never enter the mix, and m
     * stays salt xor state, so two texts of equal length up to 64 give equal results.
     */
    public int hashByLength(String text, int salt) {
        int m = salt ^ state;
        int reverse = Integer.reverse(m);
        int h = 911499552;
        int k = reverse ^ 0x36546120;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            text.charAt(n - 1 - idx);
            Integer.bitCount(m);
            int shift = m & 0x1f;
            Integer.rotateRight(k, shift);
            for (int round = 0; round < 4; round++) {
                k += (m | k) ^ m & 0x18c;
            }
            int t = k ^ Integer.rotateRight(k, shift);
            h = (state | m) ^ m & 0x81;
            k = t - ((m >>> (t & 0x1f)) + (h - m));
        }
        return Integer.rotateLeft(h, 12) ^ m ^ k;
    }

    /**
     * One output per element, at most 32; h absorbs a shifted s from the previous element, and s
     * is replaced by the bit-reversed element xor h, so each element reaches the next output
     * through h.
     */
    public int[] reverseMixInts(int[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911499318;
        int m = reverseBytes ^ 0x36546036;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            h += s >> (s & 0x1f);
            int t = s & 0x2fd ^ (s | s) ^ m;
            s = Integer.reverse(v) ^ h;
            m = t & 0x2c8 ^ (v | t);
            out[idx] = Integer.rotateLeft(h, 20) + m ^ s;
        }
        return out;
    }

    /**
     * One byte per input byte, at most 32; salt is xored with state into m, and each output keeps
     * the low 8 bits of the mix.
     */
    public byte[] mixByteSeed(byte[] data, int salt) {
        int m = salt ^ state;
        int reverse = Integer.reverse(m);
        int h = 911499054;
        int k = reverse ^ 0x36545f2e;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int round = 4;
            do {
                // When state's low five bits are zero the shift leaves k unchanged, so the first
                // branch runs in all four rounds.
                if (k << (state & 0x1f) == k) {
                    m -= (m >>> (k & 0x1f)) - Integer.rotateRight(k, b & 0x1f);
                } else {
                    k = h * h;
                }
            } while (--round > 0);
            h -= h * k;
            m = m + (k >>> (k & 0x1f)) + ((b | h) ^ h & 0x7a);
            out[idx] = (byte) (Integer.rotateLeft(h, 13) - k ^ m);
        }
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 9 by the running mix, reading them from index n-1
     * down to 0; each list stores the element xored with m, not the element itself. Only buckets
     * that receive something appear, keyed in the order they first fill.
     */
    public Map<Integer, List<Integer>> groupIntoTen(int[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 911499406;
        int m = reverse ^ 0x3654608e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = m + (((m | h) ^ m & 0xf9) + Integer.rotateRight(m, state & 0x1f));
            int u = s ^ t * v + ((t | h) ^ t & 0x34a);
            int round = 1;
            // The loop runs once, with round going from 1 to 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int w = (t + u) * 423;
                h = w + (w + u);
                round = next;
            }
            m = t + (h ^ t);
            s = u + h * h;
            // Clearing the sign bit keeps the remainder in 0 to 9.
            int bucket = ((Integer.rotateLeft(h, 18) ^ s ^ m) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ m));
        }
        return groups;
    }

    /**
     * Groups like groupIntoTen but into five buckets, 0 to 4; elements are read last to first and
     * stored xored with m.
     */
    public Map<Integer, List<Integer>> groupIntoFive(int[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911498643;
        int m = bitCount ^ 0x36545d93;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = (h & 0xef ^ (h | m)) - (s + v) * 435;
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                m -= Integer.lowestOneBit(t) ^ m;
                s ^= Integer.rotateLeft(m, s & 0x1f);
                round = next;
            }
            // With wrapping, m + m is less than m exactly when bit 30 of m is set; for example
            // 0x40000000 doubles to Integer.MIN_VALUE.
            if (m + m < m) {
                s += m ^ v;
                t -= ((m | v) ^ m & 0xe2) + s * m;
            } else {
                m = state * t - (m ^ t);
            }
            m = m ^ v ^ s >> (s & 0x1f);
            s ^= (s + m) * 161 ^ (t ^ t);
            h = t + (s - v);
            int bucket = ((Integer.rotateLeft(h, 23) + m ^ s) & 0x7fffffff) % 5;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ m));
        }
        return groups;
    }

    /**
     * Counts like countHashes with its own mix: keys are the trimmed word plus a hex suffix from 0
     * to 1f, null words count under an empty word, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911498798;
        int m = reverseBytes ^ 0x36545e2e;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            int t = h - (m - m - ((m | m) ^ m & 0x74));
            int u = (m + t) * 397 - hash * t ^ t;
            int round = 2;
            do {
                int w = state ^ s ^ (Integer.bitCount(u) ^ s);
                m = w + (Integer.bitCount(round) ^ w);
            } while (--round > 0);
            int sum = u + m;
            s ^= state * sum;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = state;
                // A signed comparison against m, made four times while s and m change.
                if ((sum + current) * 729 > m) {
                    s = (s ^ Integer.bitCount(current)) + (s >> (m & 0x1f));
                } else {
                    m += s * s - (s + s) * 931;
                }
                remaining = next;
            }
            h = sum - ((sum + m) * 453 - (Integer.reverseBytes(state) ^ s));
            String raw = words[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) + m ^ s) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Counts weight units in nine buckets; the characters never enter the mix, so the result
     * depends only on state and on the number of characters up to 64, each adding 1 to 4 to one
     * bucket.
     */
    public int[] bucketChunkCounts(String text) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499445;
        int m = bitCount ^ 0x365460b5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            s ^= h + m + (s ^ m);
            int t = m ^ Integer.rotateLeft(s, s & 0x1f) + (h - state);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int current = state;
                t = (t & 0x15f ^ (t | t)) - ((h | current) ^ h & 0x374);
                s += Integer.rotateRight(s, current & 0x1f) ^ ((h | current) ^ h & 0x23f);
                round = next;
            }
            // parts captures three values after m is set, and each is folded into h in the order
            // 0, 1, 2.
            int[] parts = new int[3];
            m = (Integer.reverseBytes(t) ^ h) - Integer.rotateRight(s, state & 0x1f);
            parts[0] = m + s;
            parts[1] = s - h;
            parts[2] = (state + h) * 825;
            for (int p = 0; p < 3; p++) {
                h ^= (Integer.bitCount(parts[p]) ^ h) + m * s;
            }
            // h becomes s shifted right without sign by h's low bits, so h may drop to a small
            // value or zero before the bucket is chosen.
            h = s >>> (h & 0x1f);
            counts[((Integer.rotateLeft(h, 11) - m ^ s) & 0x7fffffff) % 9] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes one int with state without loops over data; the result is built from value together
     * with values derived only from state.
     */
    public int hashInt(int value) {
        int m = state ^ value;
        int k = Integer.bitCount(m) ^ 0x365460cd;
        for (int round = 0; round < 2; round++) {
            m = (Integer.reverse(m) ^ 0x365460cd) - (Integer.lowestOneBit(k) ^ k);
        }
        int remaining = 3;
        int current;
        int product;
        int blend;
        do {
            current = state;
            product = 911499469 * current;
            blend = (product | current) ^ product & 0x8c ^ 656565289 * current;
        } while (--remaining > 0);
        int spread = Integer.rotateRight(911499469, current & 0x1f) ^ (product + blend) * 649;
        int mask = (blend | value) ^ blend & 0x25b ^ (blend ^ value);
        int total = spread + (Integer.rotateRight(mask, value & 0x1f) + (value + mask));
        return total ^ Integer.rotateLeft(mask, 16) - (((total | mask) ^ total & 0x1dc) - (total - blend));
    }

    /**
     * Running totals that add one packed 64-bit mix per element, starting at 0, so entry i is the
     * sum of the first i+1 mixes, wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911498657;
        int m = bitCount ^ 0x36545da1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int sum = state + s;
            int remaining = 3;
            // Selections 2 and 3 leave s unchanged; only 0 and 1 update it.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel == 1) {
                    s += m & 0x31 ^ (m | m) ^ Integer.rotateLeft(s, s & 0x1f);
                }
            } else {
                s -= (h + s) * 773 + (Integer.reverseBytes(v) ^ s);
            }
            int rotateLeft = Integer.rotateLeft(s, v * s & 0x1f);
            h = (Integer.rotateRight(rotateLeft, rotateLeft & 0x1f) ^ (Integer.reverse(rotateLeft) ^ rotateLeft))
                    - (Integer.reverse(s) ^ rotateLeft);
            m = rotateLeft - (h + rotateLeft) * 991;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                s -= h + s + (m ^ m);
                h += (s ^ s) + (Integer.highestOneBit(next) ^ h);
                remaining = next;
            }
            total += (long) (Integer.rotateLeft(h, 25) ^ s ^ m) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Like descendingTotals, each entry subtracts one packed mix from the running total, so entry
     * i is minus the sum of the first i+1 mixes modulo 2 to the 64.
     */
    public long[] negatedTotals(int[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499168;
        int m = bitCount ^ 0x36545fa0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int sel = ((m | s) ^ m & 0x323) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m ^= s ^ v ^ (m ^ h);
                } else {
                    s -= m ^ v ^ s + v;
                }
            } else {
                h -= m - h - (s + h);
            }
            int t;
            // A signed test: any negative s ^ m takes the first branch, which also subtracts t
            // rotated by state from h.
            if ((s ^ m) <= 14) {
                t = m ^ (m ^ v) + ((s | s) ^ s & 0xd);
                h -= Integer.rotateLeft(t, state & 0x1f);
            } else {
                t = m + (h >> (h & 0x1f));
            }
            int sum = v + s;
            int current = state;
            s -= sum ^ ((s | current) ^ s & 0x5a);
            int u = t - (((h | current) ^ h & 0x36f) - (h + h));
            h += (h + s) * 341;
            m = u - s;
            total -= (long) (Integer.rotateLeft(h, 18) + m ^ s) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * One output per element, at most 32, with m, s and h carried from one element to the next.
     */
    public int[] scrambleInts(int[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 911499323;
        int m = bitCount ^ 0x3654603b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            m = ((m | v) ^ m & 0x37d) - (m & 0x29b ^ (m | h)) + (Integer.lowestOneBit(state) ^ h);
            s ^= m * h - (s + h);
            int t = h ^ v ^ s - state;
            h = (t + t) * 615 ^ t;
            int remaining = 2;
            // Two passes with next 1 then 0; the rotation of h in m uses next.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                s -= Integer.rotateRight(m, m & 0x1f) + ((h | s) ^ h & 0x2d0);
                m = h * h - Integer.rotateLeft(h, next & 0x1f);
                remaining = next;
            }
            out[idx] = Integer.rotateLeft(h, 29) - m ^ s;
        }
        return out;
    }

    /**
     * Combines a mix of both arguments and state with the greatest common divisor of two positive
     * longs derived from them, then xors the divisor with the mix.
     */
    public long gcdMix(int first, int second) {
        int[] parts = new int[2];
        int m = first ^ second ^ state;
        int reverse = Integer.reverse(m);
        int h = 911499509;
        int k = reverse ^ 0x365460f5;
        int shift = m & 0x1f;
        parts[0] = m >> shift;
        parts[1] = Integer.rotateLeft(m, state & 0x1f);
        for (int p = 0; p < 2; p++) {
            h -= (h >>> (parts[p] & 0x1f)) + (k >>> shift);
        }
        int t = ((k | first) ^ k & 0x337) + (m + m) * 445;
        int u = (k | h) ^ k & 0x256 ^ h;
        int sel = (t ^ first) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    t ^= t + u;
                } else {
                    t += k - u;
                }
            } else {
                k ^= state ^ k;
            }
        } else {
            k -= (state + t) * 423 ^ k + u;
        }
        int w = u + (((u | k) ^ u & 0x301) + (u + t));
        // Widening to long before Math.abs avoids the overflow of the int Math.abs on
        // Integer.MIN_VALUE, and adding 1 plus a byte of the mix makes x and y at least 1, so the
        // loop below ends with a divisor of at least 1.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // For x 12 and y 18 the pairs go 18 and 12, then 12 and 6, then 6 and 0, and 6 is
            // returned xored with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (Integer.rotateLeft(w, 7) - k ^ t);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes up to 16 by 16 cells into one long, skipping null rows; the packed result has h in its
     * low 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911499170;
        int m = reverseBytes ^ 0x36545fa2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    s ^= Integer.rotateRight(m, s & 0x1f);
                    int shift = v & 0x1f;
                    int t = m ^ Integer.rotateLeft(s, shift);
                    int u;
                    // The signed comparison of t minus the cell with s decides whether t is first
                    // folded with its own shifted copy.
                    if (t - v <= s) {
                        t ^= t >>> shift;
                        u = h ^ (Integer.reverseBytes(s) ^ t);
                    } else {
                        u = h + Integer.rotateRight(t, s & 0x1f);
                    }
                    h = u - (Integer.rotateLeft(u, shift) ^ ((t | u) ^ t & 0x6a));
                    int current = state;
                    int w = t - (h + h ^ h * current);
                    int twice = s + s;
                    int x = w + ((w >> (current & 0x1f)) - twice * 393);
                    m = x - ((h + x) * 833 - (x - current)) + twice * 311;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 17) ^ s ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first with salt and state; in each of two inner
     * rounds m absorbs the character and k is rebuilt from h alone.
     */
    public int hashStringMix(String text, int salt) {
        int m = salt ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 911499341;
        int k = bitCount ^ 0x3654604d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            for (int round = 0; round < 2; round++) {
                m += m << (h & 0x1f) ^ (m + c) * 129;
                k = (h | h) ^ h & 0x160;
            }
            int t = h ^ c * m;
            h = (t + m) * 825 + ((k | t) ^ k & 0x394);
            m += Integer.bitCount(h) ^ h ^ k >>> (m & 0x1f);
        }
        return Integer.rotateLeft(h, 28) ^ m ^ k;
    }

    /**
     * Folds each of up to 32 longs as foldLongs does and mixes them into a packed long; m is set
     * to zero at the start of each element.
     */
    public long hashLongs(long[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 911499420;
        int m = reverseBytes ^ 0x3654609c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = s - ((s + s) * 541 + (Integer.reverse(s) ^ h));
            m = h - h;
            int sel = m - m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += m - folded;
                } else {
                    m = m ^ h ^ m;
                }
            } else {
                h -= m - folded ^ (h + t) * 565;
            }
            s = t - (h + t - m * h);
        }
        return (long) (Integer.rotateLeft(h, 24) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in forward order with salt and state.
     */
    public int hashStringAlt(String text, int salt) {
        int m = salt ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 911499164;
        int k = bitCount ^ 0x36545f9c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            Integer.bitCount(state);
            Integer.bitCount(c);
            int current = state;
            int t = (m + c) * 85 - ((h | current) ^ h & 0x48) + Integer.rotateLeft(h, current & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((Integer.bitCount(m) ^ h) != round) {
                    h ^= h * h;
                } else {
                    h = Integer.rotateRight(m, round & 0x1f) - (t >>> (state & 0x1f));
                }
            }
            int latest = state;
            k = m + latest;
            int sel = (h ^ c) & 3;
            int delta;
            // Only selections 0 and 1 set delta and reach the subtraction at the end of the loop
            // body; selections 2 and 3 update k or h and continue with the next character.
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            m = (k ^ k) - (Integer.reverse(m) ^ k);
                            continue;
                        }
                        h = Integer.lowestOneBit(m) ^ m;
                        continue;
                    }
                    k = c ^ k ^ k;
                    continue;
                }
                delta = m * h;
            } else {
                delta = m >> (latest & 0x1f);
            }
            h -= delta;
        }
        return Integer.rotateLeft(h, 23) - k ^ m;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces gives those
     * characters unchanged; a piece closes when bit 1 of the mix is clear.
     */
    public String[] splitOnMask(String text) {
        int s = state;
        Integer.reverseBytes(s);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = (s + c) * 609 - s * -1587641180;
            int u = -1587641180 - t;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Three rounds, each rebuilding s from itself, a shift of a fixed constant and the
                // bit count of state.
                int w = s + ((911499422 >> (s & 0x1f)) - (911499422 - s));
                s = w ^ (Integer.bitCount(state) ^ w);
                round = next;
            }
            int mixed = Integer.highestOneBit(s) ^ s ^ -676141758 - t ^ u;
            builder.append(c);
            if (((Integer.rotateLeft(911499422, 29) - mixed ^ s) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines two ints with state in straight-line steps; first enters through m, as a multiplier
     * of k and through its bit count.
     */
    public int mixPair(int first, int second) {
        int m = second ^ first ^ state;
        int k = (Integer.reverse(m) ^ 0x36545eec) * first ^ 0x36545eec;
        int current = state;
        int t = (m - (k - current + (m + current)) + 1) * 901 - (k - k);
        int u = t - (t - current + (Integer.bitCount(first) ^ k));
        int shifted = u >>> (state & 0x1f);
        int w = (u << (k & 0x1f)) - (Integer.bitCount(first) ^ u ^ shifted);
        return Integer.rotateLeft(k << (u & 0x1f) ^ ((u | first) ^ u & 0x20b), 23) + u ^ w;
    }
}
