/*
 * Deterministic, seed-driven transforms that turn ints, longs, bytes, strings, string arrays,
 * matrices and maps into scrambled outputs, groupings, counts or chunk lists. Each method copies
 * the public seed into local registers and treats a null input as empty. It caps how much input it
 * reads, usually 32 elements or 64 characters. A loop then updates those registers once per
 * element, so each output depends on every earlier element in iteration order as well as on seed.
 * No method writes a field, so calls can come in any order; only a change to seed changes results.
 * mixIntWithHasher first passes its input through MixHasher8.
 */
package app.hash94;

import hashing12.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic scrambling transformations over ints, longs, bytes, strings and maps.
public final class Scrambler {
    /**
     * Starting state for every method; methods also read it inside their loops. The same input
     * gives the same output only while this value is unchanged.
     */
    public int seed = 891999;
    /**
     * Assigned once in the constructor. hashString and mixBytes take a parameter also named salt,
     * which shadows this field inside those methods.
     */
    public final long salt;

    public Scrambler() {
        salt = 347547156L;
    }

    /**
     * Returns one int per input element, reading at most the first 32; null yields an empty array.
     * The registers s, x and acc carry over from element to element, so out[i] depends on
     * values[0..i] and not on values[i] alone.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int x = 0x14B7261d;
        x ^= Integer.bitCount(s);
        int acc = 347547165;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s ^= ((x | x) ^ (x & 0x000003a0));
            // s >> (seed & 31) is an arithmetic shift, so a negative s brings copies of its sign
            // bit into the term added to x.
            x += acc * x + (s >> (seed & 31));
            // s - s is zero, so t is just x + v, e.g. x = 10 and v = 5 give t = 15.
            int t = (x + v) ^ (s - s);
            acc = t + ((s | t) ^ (s & 0x000002c4));
            // Runs for k = 3, 2, 1 with a signed comparison. Each pass either adds acc + v into x
            // or adds s shifted left by k into acc; acc ^ acc contributes zero.
            for (int k = 3; k > 0; k--) {
                if ((s ^ acc) > k) {
                    x = x + acc + v;
                } else {
                    acc += (s << (k & 31)) - (acc ^ acc);
                }
            }
            out[i] = (Integer.rotateLeft(acc, 5) + x) ^ s;
        }
        return out;
    }

    /**
     * Produces a running XOR checksum. out[i] is the accumulator after elements 0..i, so the last
     * slot summarises the whole capped input and earlier slots are its prefixes.
     */
    public long[] checksumLongs(int[] arr) {
        int s = seed;
        Integer.bitCount(s);
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[len];
        int x = 347547326;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Only the low five bits of v pick the shift, matching what Java does for int shifts
            // anyway. reverseBytes mixes v's high byte into the low end.
            int y = (x << (v & 31)) ^ (Integer.reverseBytes(v) ^ x);
            int shift = x & 31;
            int z = s ^ ((x + s) ^ (x << shift));
            int w = z - ((x + seed) * 25 - x * z);
            int yShift = y & 31;
            int t = w + (((seed | y) ^ (y & 0x0000017d)) ^ Integer.rotateLeft(w, yShift));
            // The true branch updates both s and x. The false branch updates only s, so x stays
            // put for that element.
            if (Integer.rotateLeft(t, shift) < x) {
                s = t + (y << yShift);
                x += (x >>> (seed & 31)) - (y - v);
            } else {
                s = (t >>> shift) ^ (t - v);
            }
            // The int is cast to long before the 32-bit shift, so its bits land in the high half.
            // Masking x with 0xFFFFFFFFL zero-extends it, e.g. x = -1 adds 0x00000000FFFFFFFF
            // instead of all ones, which keeps the sign from spilling over the high half.
            acc ^= (((long) ((Integer.rotateLeft(x, 15) + y) ^ s)) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Places each of the first 32 numbers in one of twelve buckets chosen from the mixed state,
     * not from the number itself. The LinkedHashMap keeps keys in first-use order, and buckets
     * that receive nothing are absent. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketTwelve(int[] numbers) {
        int s = seed;
        int d = 0x14B72871;
        d ^= Integer.reverseBytes(s);
        int k = 347547761;
        int len = (numbers == null ? 0 : Math.min(numbers.length, 32));
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = numbers[i];
            int m = s - (((k + s) * 249) ^ ((d + x) * 153));
            if (m + d <= x) {
                d ^= Integer.lowestOneBit(seed);
                m -= Integer.rotateLeft(m, k & 31) - ((m | d) ^ (m & 0x000001fc));
            } else {
                k += Integer.rotateRight(m, m & 31) ^ (d ^ d);
            }
            int z = k ^ Integer.reverseBytes(x) ^ ((m + x) * 945);
            s = m - ((z - m) ^ (Integer.reverse(seed) ^ m));
            d = ((d & 0x00000185) ^ (d | x));
            k = z - ((z >>> (z & 31)) ^ (s * x));
            // Masking with 0x7fffffff clears the sign bit, so the remainder below always falls in
            // 0..11. For example, index 25 goes to bucket 1. A negative index would otherwise give
            // a negative remainder.
            int index = ((Integer.rotateLeft(k, 27) - d) ^ s) & 0x7fffffff;
            int bucket = index % 12;
            // Lists are created on first use, so every key present maps to a non-empty list.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            // The stored value is x XORed with the just-updated d, so the lists hold transformed
            // numbers rather than the original inputs.
            list.add(x ^ d);
        }
        return result;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus a hex suffix taken from the
     * running state. Equal tokens at different positions can therefore count under different keys,
     * and different tokens can share a key, e.g. "a1" + "0" and "a" + "10" both give "a10". Only
     * the first 32 tokens are read.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int t = 0x14b72808;
        t ^= Integer.bitCount(s);
        int buckets = 347547656;
        int len = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = tokens[i];
            // A null token contributes hash 0 here and an empty string to the key below.
            int h = (w == null ? 0 : w.hashCode());
            int p = s * h - (t - h);
            int q = t + (t - p);
            buckets ^= q * buckets;
            int steps = 1;
            // The body runs exactly once. steps is tested at 1 and then drops to 0, so the else
            // branch sets p to q + 0.
            while (steps-- > 0) {
                if ((q + seed) * 101 < 31) {
                    q = p ^ seed ^ Integer.rotateRight(p, seed & 31);
                } else {
                    p = q + steps;
                }
            }
            if ((Integer.highestOneBit(seed) ^ p) <= q) {
                int r = p + (q - q);
                s = ((r & 0x00000101) ^ (r | h)) + ((q | q) ^ (q & 0x000002bc));
            } else {
                s = p ^ ((p + q) * 183);
            }
            t = q ^ ((h + buckets) * 51);
            // The mask keeps the suffix in 0..31, so it is one or two hex digits, e.g. state 26
            // gives "1a" and the key for "abc" becomes "abc1a".
            String key = ((tokens[i] == null ? "" : tokens[i].trim())) + Integer.toHexString((Integer.rotateLeft(buckets, 22) ^ s ^ t) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts from 0, so its first sighting stores 1.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation gives back those
     * characters in order. Each character is appended before the cut test, so no piece is empty;
     * null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int x = 0x14B729be;
        x ^= Integer.bitCount(s);
        int h = 347548094;
        String input = (text == null ? "" : text);
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // charAt returns a value in 0..65535, so casting it back to char when appending loses
            // nothing.
            int c = input.charAt(i);
            int u = h + (x >> (seed & 31));
            int shift = c & 31;
            int v = u ^ (Integer.rotateLeft(u, shift) + (seed + x) * 521);
            h = v + Integer.rotateLeft(v, shift);
            // The & 3 mask limits mode to 0..3, and each value has its own case below.
            int mode = (Integer.rotateRight(s, x & 31) & 3);
            switch (mode) {
                case 0:
                    s = s * h + h * x;
                    break;
                case 1:
                    s -= ((s + x) * 833 ^ (s + c) * 875);
                    break;
                case 2:
                    x = Integer.lowestOneBit(seed) ^ h;
                    break;
                case 3:
                    h += (((x | c) ^ (x & 0x000000e3)) - ((s | c) ^ (s & 0x000001a6)));
                    break;
                default:
                    s += ((s | c) ^ (s & 0x00000227)) + ((h | c) ^ (h & 0x00000153));
                    break;
            }
            // This runs for every character whatever the mode, so x keeps changing even when the
            // switch leaves it alone.
            x -= Integer.rotateRight(x, shift);
            builder.append((char) c);
            // close the current chunk whenever the mixed state has these bits clear
            if ((((Integer.rotateLeft(h, 14) ^ s ^ x) & 5)) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever follows the last cut becomes the final piece, so no input character is dropped.
        if (builder.length() > 0) out.add(builder.toString());
        return out;
    }

    /**
     * Copies each entry under a new key made of the prefix, the original key and a hex suffix from
     * the running state. String.valueOf turns a null key or value into "null". If two built keys
     * collide, the later put replaces the earlier value. A null source gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int t = 0x14b7285b;
        t ^= Integer.reverseBytes(s);
        int u = 347547739;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String tag = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> en : source.entrySet()) {
            String key = String.valueOf(en.getKey());
            String val = String.valueOf(en.getValue());
            int h = key.hashCode();
            // u ^ (seed ^ u) reduces to seed, so p starts every entry equal to seed.
            int p = u ^ (seed ^ u);
            int q = p ^ ((p << (s & 31)) - (t ^ s));
            // Four rounds fold the key's hash into s, using the round number through
            // Integer.reverse so each round adds a different term.
            for (int rounds = 4; rounds > 0; rounds--) {
                int r = s + ((t | h) ^ (t & 0x000001a8));
                s = r ^ ((seed ^ t) - (Integer.reverse(rounds) ^ r));
            }
            int v = t + (q - s + ((s | h) ^ (s & 0x0000017d)));
            if ((v + v) != 6) {
                int w = q + q * h;
                q = w - ((w + h) ^ (w - s));
            } else {
                s = (s + v) * 5;
            }
            t = v - ((Integer.highestOneBit(h) ^ q) + (q ^ q));
            u = seed ^ s;
            // toHexString prints the int as unsigned, so a negative value gives eight digits (-1
            // gives "ffffffff") while a small positive one gives as few as one digit.
            out.put(tag + key + Integer.toHexString((Integer.rotateLeft(u, 3) - t) ^ s), val);
        }
        return out;
    }

    /**
     * Produces up to 64 longs. count sets the list length and also enters the starting state
     * through seed ^ count and through rev, so each count yields its own sequence computed from
     * scratch.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int d = 0x14B72868;
        d ^= Integer.bitCount(s);
        int k = 347547752;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64, e.g. 100 gives 64 and -5 gives 0, which returns an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rev runs from n - 1 down to 0, mirroring i.
            int rev = n - 1 - i;
            int t = d ^ ((d | k) ^ (d & 0x00000136) ^ (d - k));
            int q = k * k;
            for (int w = 2; w > 0; w--) {
                int r = s - q;
                s = (r >>> (t & 31)) - (r ^ Integer.bitCount(r));
            }
            // The three parts are folded into t in array order, so reordering them changes every
            // later value.
            int[] parts = {t + rev, (t | rev) ^ (t & 0x00000044), q};
            for (int p = 0; p < 3; p++) {
                t ^= t + s + (parts[p] + t) * 561;
            }
            // t ^ (Integer.reverse(t) ^ t) equals Integer.reverse(t), so v is t with its bit order
            // reversed.
            int v = t ^ (Integer.reverse(t) ^ t);
            int next = k + (Integer.highestOneBit(seed) ^ v);
            // v - (v - seed) equals seed even when the subtraction wraps, so d restarts from seed
            // after every element.
            d = v - (v - seed);
            k = next - ((s >>> (rev & 31)) ^ (d * d));
            // The high half holds the mixed word and the low half holds k zero-extended, the same
            // packing as in checksumLongs.
            out.add((((long) ((Integer.rotateLeft(k, 29) + d) ^ s)) << 32) ^ (k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Works like prefixKeys with a different mixing schedule. Each output key is the tag, the
     * original key and a hex suffix, and null keys or values become "null". A null map gives an
     * empty result.
     */
    public Map<String, String> tagEntries(Map<String, String> src, String tag) {
        int s = seed;
        int h = 347547937;
        int m = 0x14b72921;
        m ^= Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String prefix = (tag == null ? "" : tag);
        for (Map.Entry<String, String> pair : src.entrySet()) {
            String key = String.valueOf(pair.getKey());
            String val = String.valueOf(pair.getValue());
            int q = key.hashCode();
            // Three passes each subtract 2h, so s drops by 6h in total, wrapping on overflow.
            for (int cycles = 0; cycles < 3; cycles++) {
                s -= h + h;
            }
            int p;
            if ((Integer.lowestOneBit(seed) ^ s) == q) {
                p = m - (((s | m) ^ (s & 0x000003dd)) + (m + h));
                s += seed * p - Integer.rotateLeft(h, h & 31);
            } else {
                p = m ^ ((s | q) ^ (s & 0x000003b3));
            }
            // Arithmetic shift: a negative p stays negative, and a shift of zero leaves p
            // unchanged.
            int r = p >> (s & 31);
            h = (h + (r << (h & 31)) + r) * 443 + (q + r) * 269;
            m = r + s;
            out.put(prefix + key + Integer.toHexString((Integer.rotateLeft(h, 28) + m) ^ s), val);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting after a character
     * whenever bit 0 of the mixed state is clear. Returns them as an array; null or empty text
     * gives an empty array.
     */
    public String[] chunkString(String text) {
        int s = seed;
        int x = 0x14b728af;
        x ^= Integer.reverseBytes(s);
        int h = 347547823;
        String source = (text == null ? "" : text);
        int len = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = source.charAt(i);
            // s - (s + c) equals -c, so difference starts as the negated character code, e.g. 'A'
            // (65) gives -65.
            int difference = s - (s + c);
            difference -= Integer.bitCount(x) ^ h;
            // The & 3 mask keeps select in 0..3, and each value has its own case.
            int select = (Integer.highestOneBit(h) ^ x) & 3;
            switch (select) {
                case 0:
                    h = difference - h + (x + h) * 187;
                    break;
                case 1:
                    x += ((x | h) ^ (x & 0x00000107)) ^ (Integer.lowestOneBit(difference) ^ x);
                    break;
                case 2:
                    x -= (h >> (c & 31));
                    break;
                case 3:
                    x ^= x + h;
                    break;
                default:
                    x ^= (difference + h) * 155 + (difference * difference);
                    break;
            }
            h ^= (Integer.highestOneBit(c) ^ x);
            s = difference + (Integer.rotateRight(difference, h & 31) + (difference - seed));
            // Two rounds of multiply-and-subtract tie x to the updated h before the cut test.
            for (int steps = 0; steps < 2; steps++) {
                x -= (x * h - ((x & 0x000001f8) ^ (x | x)));
            }
            buffer.append((char) c);
            // Only the lowest bit decides, so a cut happens after roughly half the characters,
            // depending on the state.
            if ((((Integer.rotateLeft(h, 19) - x) ^ s) & 1) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // The trailing partial piece is kept, so every read character appears in exactly one
        // piece.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f taken
     * from the running state. A null token gives hash 0 and an empty key stem.
     */
    public Map<String, Integer> countTrimmedTokens(String[] words) {
        int s = seed;
        int h = 347547871;
        int u = 0x14b728df;
        u ^= Integer.reverseBytes(s);
        int n = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = words[i];
            int hash = (token == null ? 0 : token.hashCode());
            for (int k = 0; k < 3; k++) {
                // h ^= u ^ h sets h to u, so from here on in each pass u ^ h is zero.
                h ^= u ^ h;
                s -= (u ^ h) + (u ^ u);
            }
            s -= (seed + s) ^ (Integer.bitCount(u) ^ h);
            int r = u ^ ((u - s) + ((h | u) ^ (h & 0x00000339)));
            h -= (r << (h & 31)) - (r ^ hash);
            u = r ^ ((s ^ hash) + (r << (seed & 31)));
            // A signed comparison picks which register takes the token's hash for this element.
            if ((h ^ seed) > u) {
                s = s ^ ((hash + h) ^ ((u | s) ^ (u & 0x000003bc))) ^ ((h >> (seed & 31)) - (seed + u));
            } else {
                h ^= (hash | u) ^ (u & 0x000001a5) ^ (h * s);
            }
            String key = (token == null ? "" : token.trim()) + Integer.toHexString(((Integer.rotateLeft(h, 14) - u) ^ s) & 0x1f);
            Integer prev = map.get(key);
            // A missing key stores 1, and an existing one is incremented.
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Hashes at most the first 64 characters, reading them from the last of those back to the
     * first. The salt parameter is combined with seed to start h.
     */
    public int hashString(String input, int salt) {
        int h = salt ^ seed;
        int tracker = 0x14b72709;
        tracker ^= Integer.reverseBytes(h);
        int m = 347547401;
        String s = (input == null ? "" : input);
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards, so "ab" and "ba" feed the characters in opposite
            // orders.
            int c = s.charAt(len - 1 - i);
            for (int r = 0; r < 3; r++) {
                // Three rounds per character. Each round either pulls the character's highest set
                // bit into tracker or resets h from m.
                if ((tracker ^ m) < h) {
                    tracker -= (Integer.highestOneBit(c) ^ m) - ((tracker | tracker) ^ (tracker & 0x000002dc));
                } else {
                    h = m << (tracker & 31);
                }
            }
            int hash = (Integer.reverse(tracker) ^ h);
            h = (h + tracker + (Integer.reverseBytes(tracker) ^ tracker)) ^ ((tracker - hash) + (hash - seed));
            tracker += (hash ^ Integer.bitCount(hash)) - (h << (seed & 31));
            m = (tracker + tracker) * 657;
        }
        // Additive operators bind tighter than ^, so this is (rotateLeft(m, 6) - tracker) ^ h.
        return Integer.rotateLeft(m, 6) - tracker ^ h;
    }

    /**
     * Returns one printable character per input character, for at most the first 64, so the output
     * length equals min(length, 64). Null gives an empty string.
     */
    public String scrambleText(String source) {
        int s = seed;
        Integer.reverseBytes(s);
        String input = (source == null ? "" : source);
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        int state = 347547706;
        for (int i = 0; i < len; i++) {
            int c = input.charAt(i);
            int h = Integer.rotateRight(s, s & 31);
            // Subtraction binds tighter than &, so this is (h - seed) & 3, giving 0..3.
            int code = (h - seed & 3);
            switch (code) {
                case 0:
                    state = state + seed * h;
                    break;
                case 1:
                    s ^= (Integer.highestOneBit(c) ^ s);
                    break;
                case 2:
                    s -= Integer.rotateLeft(s, seed & 31);
                    break;
                case 3:
                    // Case 3 changes only the local h, which still feeds the output index below.
                    h ^= ((s + c) * 423 + (h + state) * 387);
                    break;
                default:
                    s += (state + h) ^ ((s | s) ^ (s & 0x0000009d));
                    break;
            }
            // state ^ (state & 0x29c) clears those mask bits, so digest is state minus that, which
            // equals state & 0x29c.
            int digest = state - ((state | state) ^ (state & 0x0000029c));
            s += h + c - (s - h);
            state = digest + (h - c - ((digest | digest) ^ (digest & 0x00000288))) - (Integer.bitCount(c) ^ s);
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(seed) ^ h) >= h) {
                    h = Integer.rotateLeft(h, s & 31);
                } else {
                    h -= state ^ state;
                }
            }
            // map the mixed state onto printable characters 32..95
            int idx = ((Integer.rotateLeft(state, 18) - h) ^ s) & 0x3f;
            // idx is in 0..63, so e.g. idx 33 becomes 65, the character 'A'.
            out.append((char) (idx + 32));
        }
        return out.toString();
    }

    /**
     * Returns one scrambled byte per input byte, reading at most 32 bytes. The salt parameter is
     * combined with seed to start s.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int t = 0x14B726AA;
        t ^= Integer.bitCount(s);
        int h = 347547306;
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte widens with sign extension, so 0xFF becomes -1 here.
            int b = input[i];
            int shift = h & 31;
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) {
                s ^= ((seed | h) ^ (h & 0x00000284)) + (h ^ h);
            }
            int v = t + ((h + s) * 43 - (seed + t));
            h += Integer.rotateLeft(v, shift) ^ (h - v);
            // The loop body runs twice, with k seen as 1 and then 0 inside it.
            for (int k = 2; k-- > 0; ) {
                if ((v ^ h) != v) {
                    s -= v * s + h * h;
                } else {
                    v = (v | h) ^ (h & 0x00000372);
                }
            }
            int w = ((v & 0x00000158) ^ (v | v)) - (h - b);
            t = w ^ ((s | w) ^ (s & 0x0000025c) ^ ((h | w) ^ (h & 0x000003d3)));
            // The cast keeps only the low eight bits of the mixed value.
            out[i] = (byte) ((Integer.rotateLeft(h, 12) + t) ^ s);
        }
        return out;
    }

    /**
     * Derives a mixed value from each of the first 32 inputs and sorts those derived values, not
     * the inputs themselves. The result has the same length as the capped input.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = seed;
        int h = 0x14b7276a;
        h ^= Integer.reverse(s);
        int m = 347547498;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(h, seed & 31);
            int p = rot - (rot + v + m * s);
            for (int k = 0; k < 3; k++) {
                // Three rounds. Each compares the highest set bit of p, XORed with m, against 4
                // and takes either an XOR step or a subtract step.
                if ((Integer.highestOneBit(p) ^ m) <= 4) {
                    p ^= (s >> (v & 31)) ^ (p ^ v);
                } else {
                    p -= (Integer.lowestOneBit(p) ^ p) + (m >>> (m & 31));
                }
            }
            h = p + (s - m);
            if (((s | v) ^ (s & 0x0000020f)) > v) {
                h = h + ((h | h) ^ (h & 0x000002ea)) - (s << (m & 31));
            } else {
                m ^= (h ^ s) + ((h | s) ^ (h & 0x00000295));
            }
            sorted[i] = (Integer.rotateLeft(m, 12) + h) ^ s;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int val = sorted[i];
            int j = i - 1;
            // Strict comparisons stop the shift at an equal value, so equal values stay where they
            // are relative to each other. With descending set, larger values move to the front.
            while (j >= 0 && (descending ? sorted[j] < val : sorted[j] > val)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = val;
        }
        return sorted;
    }

    /**
     * Returns one int per input element, reading at most the first 32; null gives an empty array.
     * Registers s, d and t carry between elements.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int d = 0x14b72702;
        d ^= Integer.reverseBytes(s);
        int t = 347547394;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int p = t - s * s;
            // d ^ d is zero, so s is XORed only with reverseBytes(s) ^ p.
            s ^= d ^ d ^ (Integer.reverseBytes(s) ^ p);
            for (int w = 3; w > 0; w--) {
                // Three passes; p * w must wrap to exactly 1 for the d update to run, otherwise s
                // is rotated down.
                if ((p * w) == 1) {
                    d += ((s | p) ^ (s & 0x00000180)) ^ (Integer.reverse(d) ^ d);
                } else {
                    s -= Integer.rotateRight(s, d & 31);
                }
            }
            t = (p ^ ((d >>> (seed & 31)) - Integer.rotateLeft(p, seed & 31)))
                    - (v ^ d ^ ((d | d) ^ (d & 0x0000028a)));
            // d ^= s ^ d leaves d equal to s.
            d ^= s ^ d;
            out[i] = Integer.rotateLeft(t, 30) ^ s ^ d;
        }
        return out;
    }

    /**
     * Produces up to 64 longs, with length clamped to 0..64 as in generateLongs. Four mixing
     * rounds per element update d and s before seedVal advances.
     */
    public List<Long> generateLongsAlt(int length) {
        int s = seed ^ length;
        int d = 0x14B726DB;
        d ^= Integer.bitCount(s);
        int seedVal = 347547355;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            for (int f = 0; f < 4; f++) {
                d ^= (seedVal - s) - ((seedVal + s) * 71);
                s += ((seedVal ^ d) - (Integer.reverseBytes(seedVal) ^ s));
            }
            seedVal = (seedVal ^ ((seed + seedVal) * 117)) - (s + idx);
            int accum = d ^ ((d ^ s) + (s ^ Integer.highestOneBit(seedVal)));
            // Doubling shifts d left by one bit, so its lowest bit is always 0 after this step.
            d = accum + accum;
            // The low half of each long is seedVal zero-extended; the high half mixes seedVal, d
            // and s.
            long packed = (((long) ((Integer.rotateLeft(seedVal, 8) + d) ^ s)) << 32) ^ (seedVal & 0xFFFFFFFFL);
            list.add(packed);
        }
        return list;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting when the low three
     * bits of the mixed state are all zero. That test is stricter than in chunkString, so pieces
     * tend to be longer.
     */
    public String[] chunkStringAlt(String input) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x14B72943;
        String source = (input == null ? "" : input);
        int len = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = source.charAt(i);
            int d = h + ((0x14B72943 | h) ^ 3 ^ (347547971 + ch) * 809);
            int factor = s - (Integer.bitCount(ch) ^ 0x14B72943);
            int loops = 2;
            // Runs twice, with loops seen as 1 and then 0 inside the body.
            while (loops-- > 0) {
                // The unsigned shift makes this true exactly when factor is zero or negative: a
                // negative factor shifted with >>> becomes non-negative, while a positive one
                // drops to an eighth.
                if ((factor >>> 3) >= factor) {
                    d += ((d | seed) ^ (d & 0x000001da)) + (347547971 - seed);
                } else {
                    // On the second pass loops is 0, and rotating by 0 leaves factor unchanged, so
                    // that pass doubles factor.
                    factor += Integer.rotateRight(factor, loops & 31);
                }
            }
            int e = d - ((factor >>> (seed & 31)) - (d ^ 0x14B72943));
            s = factor - (e ^ ch);
            h = e + e * 347547971;
            buffer.append((char) ch);
            if ((((Integer.rotateLeft(347547971, 8) - h) ^ s) & 7) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 values into buckets 0..4. A TreeMap is used, so keys iterate in
     * ascending order, unlike the LinkedHashMap groupers. Stored values are XORed with the updated
     * j.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] nums) {
        int s = seed;
        int j = 0x14b72736;
        j ^= Integer.reverseBytes(s);
        int k = 347547446;
        int len = (nums == null ? 0 : Math.min(nums.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int p = s ^ j * j;
            int q = p * v;
            // In 32-bit arithmetic q * q equals q only for q = 0 or q = 1, so the first branch
            // runs for every other q.
            if ((q * q) != q) {
                s = p - ((k | p) ^ (p & 0x00000128) ^ (q - p));
                k = seed * s;
            } else {
                s = p - (q - v);
            }
            int r = q + (q + s - (s + k) * 367);
            // Unsigned shift, so k becomes non-negative whenever the shift is non-zero.
            k >>>= (r & 31);
            j = r - (k - r);
            // Clearing the sign bit keeps the remainder in 0..4.
            int bucket = ((Integer.rotateLeft(k, 2) ^ s ^ j) & 0x7fffffff) % 5;
            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }
            group.add(v ^ j);
        }
        return map;
    }

    /**
     * Hashes at most the first 64 characters in forward order, starting from seedArg ^ seed. Per
     * character, p picks one of three updates and then feeds y.
     */
    public int hashStringSeeded(String s, int seedArg) {
        int x = seedArg ^ seed;
        int z = 0x14b7283c;
        z ^= Integer.reverse(x);
        int y = 347547708;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            int c = t.charAt(i);
            int p = (y - (z + seed) + x) * 561;
            // Modes 0 and 1 have their own branches; modes 2 and 3 share the final else.
            int mode = (seed ^ p) & 3;
            if (mode == 0) {
                z = c + p;
            } else if (mode == 1) {
                x -= p << (p & 31);
            } else {
                z += Integer.rotateRight(p, x & 31) ^ (z + x);
            }
            y = p ^ (Integer.reverse(p) ^ z);
        }
        return (Integer.rotateLeft(y, 1) ^ x) ^ z;
    }

    /**
     * Returns one scrambled byte per input byte, reading at most 32, with the key combined with
     * seed as the starting state.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int s = key ^ seed;
        int t = 0x14b7298a;
        t ^= Integer.reverse(s);
        int h = 347548042;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int steps = 0;
            // The post-increment test lets the body run four times, for steps 0 to 3.
            while (steps++ < 4) {
                t = (Integer.lowestOneBit(seed) ^ h) - Integer.rotateLeft(h, s & 31);
                h -= (s + h) * 853;
            }
            h = (h * t) ^ (s * t);
            int u = t ^ Integer.rotateLeft(s, h & 31);
            t = u + (Integer.highestOneBit(seed) ^ u);
            // t ^ t is zero, so the first branch runs whenever s is non-zero, and the else runs
            // only when s is 0.
            if ((t ^ t) != s) {
                h = Integer.rotateLeft(s, t & 31) + (t >>> (b & 31));
            } else {
                s ^= s - t - ((seed | h) ^ (h & 0x0000029a));
            }
            // s is multiplied by t each element, wrapping on overflow; a zero t clears s.
            s *= t;
            out[i] = (byte) ((Integer.rotateLeft(h, 7) - t) ^ s);
        }
        return out;
    }

    /**
     * Passes val through MixHasher8.scrambleInt, then folds the result with seed into a single
     * int. The same val and seed always give the same result as long as scrambleInt is
     * deterministic.
     */
    public int mixIntWithHasher(int val) {
        int mixed = new MixHasher8().scrambleInt(val);
        int seedLocal = seed ^ mixed;
        int f = Integer.bitCount(seedLocal) ^ 0x14b72933;
        int e = seedLocal - ((seedLocal >>> (seedLocal & 31)) ^ (f + seed));
        int shifted = 347547955 + ((e << (seed & 31)) + (e << 19));
        int branch = ((f ^ f) & 3);
        switch (branch) {
            case 0:
                e += f - shifted;
                break;
            case 1:
                e -= Integer.rotateLeft(f, mixed & 31) ^ (e - f);
                break;
            case 2:
                e -= ((mixed | f) ^ (f & 0x0000035f)) ^ (shifted + f);
                break;
            default:
                shifted = (f & 0x00000115) ^ (mixed | f);
                break;
        }
        int combined = e + (e - shifted);
        // Mixes shifted rotated by half a word with combined and f.
        return Integer.rotateLeft(shifted, 16) ^ combined ^ f;
    }

    /**
     * Folds value with seed into one int using fixed rounds and no loop over input, so its cost is
     * constant.
     */
    public int foldInt(int value) {
        int s = seed ^ value;
        int t = Integer.bitCount(s) ^ 0x14b72814;
        int base = s + ((t | value) ^ (t & 0x000002e4));
        for (int i = 0; i < 4; i++) {
            // Four equal subtractions take 4 * (347547668 + base) off t, wrapping on overflow.
            t -= 347547668 + base;
        }
        // (base & 0x29) ^ base is base with those three mask bits cleared.
        int low = (base & 0x00000029) ^ (base | base);
        int c = 0x14b72814 ^ ((t ^ value) - (347547668 - value));
        int r = low ^ ((c + t) ^ Integer.rotateRight(low, seed & 31));
        // + binds tighter than ^, so the sum of the rotated c and the t terms is XORed with r
        // last.
        return Integer.rotateLeft(c, 3) + (t + (((t | r) ^ (t & 0x0000023d)) + r * t)) ^ r;
    }

    /**
     * Another key-prefixing pass. Each output key is the label, the original key and a hex suffix
     * of the mixed state, and String.valueOf turns nulls into "null". Colliding built keys keep
     * the later value, and a null input gives an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String tag) {
        int s = seed;
        int u = 0x14B728AA;
        u ^= Integer.reverseBytes(s);
        int w = 347547818;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String label = (tag == null ? "" : tag);
        for (Map.Entry<String, String> item : input.entrySet()) {
            String key = String.valueOf(item.getKey());
            String value = String.valueOf(item.getValue());
            int h = key.hashCode();
            int p;
            if (w - h != s) {
                Integer.reverseBytes(h);
                p = (s << (seed & 31)) + (s << (h & 31));
            } else {
                p = w ^ (s - u);
            }
            int mixed = u + ((p ^ seed) - (u + s) * 767);
            w = s ^ mixed;
            // The & 3 mask gives 0..3; values 0 to 2 have their own cases and 3 takes the default.
            int branch = (((mixed | seed) ^ (mixed & 0x00000384)) & 3);
            switch (branch) {
                case 0:
                    s += (seed + w) * 593;
                    break;
                case 1:
                    mixed -= mixed ^ w;
                    break;
                case 2:
                    w += Integer.lowestOneBit(h) ^ mixed;
                    break;
                default:
                    mixed += s * w + (w - h);
                    break;
            }
            u = mixed + ((s | s) ^ (s & 0x000002fa));
            out.put(label + key + Integer.toHexString((Integer.rotateLeft(w, 14)) ^ s ^ u), value);
        }
        return out;
    }

    /**
     * Returns the last index whose derived state equals target, or -1. nums[i] is never compared
     * with target directly; it only steers the mixing, and the loop keeps scanning after a match,
     * so a later match overwrites pos.
     */
    public int locateIndex(int[] nums, int target) {
        int s = seed ^ target;
        int t = 0x14B72781;
        t ^= Integer.reverseBytes(s);
        int h = 347547521;
        int len = (nums == null ? 0 : Math.min(nums.length, 32));
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int p = h ^ (s * t + (t >>> (h & 31)));
            int q = s ^ (t * t);
            t -= p >>> (t & 31);
            s = q - (p ^ p);
            int step;
            // Shifting p left by v & 31 and comparing signed decides the branch; a shift that
            // flips the sign bit makes the left side smaller.
            if (p << (v & 31) < p) {
                p ^= s >> (seed & 31);
                step = (s * p) ^ (s + t);
            } else {
                step = v + p;
            }
            h = p ^ step;
            // + binds tighter than ^, so the test is (rotateLeft(h, 18) + t) ^ s == target.
            if ((Integer.rotateLeft(h, 18) + t ^ s) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Returns running totals: out[i] is the sum of minus each packed word for elements 0..i,
     * wrapping on overflow.
     */
    public long[] accumulateLongs(int[] data) {
        int s = seed;
        int c = 0x14B72901;
        c ^= Integer.reverseBytes(s);
        int h = 347547905;
        int len = (data == null ? 0 : Math.min(data.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            c -= (h << (h & 31)) - (h + s);
            for (int j = 0; j < 2; j++) {
                h ^= (s >>> (v & 31));
                s ^= ((h + h) * 269);
            }
            // * binds tighter than &, so mode is the product's low two bits, 0..3.
            int mode = (s + h) * 633 & 3;
            // Only mode 1 changes state here, by subtracting from c; the other modes leave c and h
            // as they are.
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2 && mode != 3) {
                        h = (h - v) ^ ((c | h) ^ (c & 0x00000244)) ^ h;
                    }
                } else {
                    c -= Integer.reverseBytes(c) ^ h;
                }
            }
            s = Integer.rotateRight(h, seed & 31);
            // The high half mixes h, s and c; the low half is h zero-extended.
            long word = (((long) (Integer.rotateLeft(h, 3) ^ s ^ c)) << 32) ^ (h & 0xFFFFFFFFL);
            acc -= word;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..6, reading them from the last of those back to
     * the first. Keys keep first-use order and each stored value is XORed with the updated m.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] data) {
        int s = seed;
        int m = 0x14B72701;
        m ^= Integer.reverse(s);
        int k = 347547393;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped range backwards, so data[31] is read first when the
            // array has 32 or more elements.
            int v = data[n - 1 - i];
            m += Integer.highestOneBit(m) ^ k;
            for (int j = 0; j < 4; j++) {
                s -= Integer.rotateLeft(m, v & 31) + (k - k);
                m += ((s + j) * 439) ^ (k - j);
            }
            int[] parts = {Integer.rotateLeft(m, k & 31), Integer.lowestOneBit(m) ^ k, (s | v) ^ (s & 0x00000108)};
            for (int j = 0; j < 3; j++) {
                s -= ((parts[j] | k) ^ (k & 0x000002d5)) - ((seed | k) ^ (k & 0x000003a8));
            }
            k += k << (m & 31);
            s ^= (m + v) * 73;
            // Clearing the sign bit keeps the remainder in 0..6.
            int index = ((((Integer.rotateLeft(k, 8) + m) ^ s) & 0x7fffffff) % 7);
            List<Integer> list = map.get(index);
            if (list == null) {
                list = new ArrayList<>();
                map.put(index, list);
            }
            list.add(v ^ m);
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long. Rows may differ in length, null
     * rows are skipped, and a null or empty matrix returns the packed initial state.
     */
    public long checksumMatrix(int[][] matrix) {
        int s = seed;
        int d = 0x14B727c9;
        d ^= Integer.reverse(s);
        int c = 347547593;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < rows; i++) {
            // A null row adds nothing and leaves the state untouched before the next row.
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int p = s + (Integer.reverse(d) ^ d ^ (s * c));
                int idx = p ^ ((p >> (c & 31)) + seed * c);
                int shift = idx & 31;
                // The first branch runs only when the rotated c equals the cell value exactly;
                // otherwise only d changes.
                if (Integer.rotateRight(c, shift) == v) {
                    c -= (c + idx) * 417;
                    idx += Integer.rotateRight(idx, c & 31) ^ Integer.rotateLeft(idx, shift);
                } else {
                    d = (d & 0x000001b5) ^ (d | idx) ^ (d * c);
                }
                // Runs twice, with k seen as 1 and then 0 inside the body.
                for (int k = 2; k-- > 0; ) {
                    if ((idx ^ k) >= d) {
                        d += c - seed;
                    } else {
                        c = d - c - (Integer.bitCount(seed) ^ d);
                    }
                }
                c ^= (idx | d) ^ (idx & 0x000003a1);
                s = idx ^ (seed * c);
                d -= (d + d) * 335;
            }
        }
        // Packs the final state: the high half mixes c, s and d, and the low half is c
        // zero-extended.
        return (((long) (Integer.rotateLeft(c, 24) ^ s ^ d)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index whose mixed state equals target, or -1, scanning at most 32 elements.
     * As in locateIndex, elements only steer the mixing, and later matches override earlier ones.
     */
    public int findIndex(int[] nums, int target) {
        int s = seed ^ target;
        int t = 0x14b72884;
        t ^= Integer.bitCount(s);
        int u = 347547780;
        int len = (nums == null ? 0 : Math.min(nums.length, 32));
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            s += u ^ s;
            // A signed comparison of u ^ v with v picks which register absorbs the element.
            if ((u ^ v) >= v) {
                t = ((seed | u) ^ (u & 0x000000b7)) - ((t ^ (s + seed + u * seed)) << (u & 31));
            } else {
                u = t - s;
            }
            u = u + ((s - u) ^ (t - t)) - (((s | v) ^ (s & 0x0000028c)) - ((t | v) ^ (t & 0x000003a4)));
            int op = (((u | seed) ^ (u & 0x00000240)) & 3);
            switch (op) {
                case 0:
                    t += ((s | t) ^ (s & 0x00000159)) - (seed + u);
                    break;
                case 1:
                    t += u - s;
                    break;
                case 2:
                    s += t + u;
                    break;
                default:
                    s += Integer.rotateRight(t, seed & 31) - (u ^ s);
                    break;
            }
            t = t ^ Integer.rotateLeft(t, v & 31) ^ (u * s);
            // Both ^ operators are equal in precedence, so the test is the XOR of all three words
            // against target.
            if ((Integer.rotateLeft(u, 23) ^ s ^ t) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Derives two positive longs from a and b plus the low byte of mixed state, runs Euclid's
     * algorithm on them, and XORs the gcd with the mixed state.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x14B728FF;
        y ^= Integer.reverseBytes(x);
        int sq = x + y * y;
        int doubledPart = sq - (y - sq);
        int highY = (y + seed * y);
        int yy = 347547903 - (doubledPart * a + (highY + 347547903) * 957);
        int selector = (Integer.rotateLeft(doubledPart, a & 31) & 3);
        switch (selector) {
            case 0:
                doubledPart -= (doubledPart * highY);
                break;
            case 1:
                doubledPart = (highY ^ yy);
                break;
            case 2:
                doubledPart ^= (yy >>> (yy & 31)) - (Integer.reverseBytes(doubledPart) ^ yy);
                break;
            case 3:
                doubledPart += (doubledPart + highY) * 327 + (doubledPart - doubledPart);
                break;
            default:
                yy = (yy & 0x000001dd) ^ (yy | highY);
                break;
        }
        // Widening to long before Math.abs avoids int overflow: a = Integer.MIN_VALUE gives
        // 2147483648. The added 1 keeps gx at least 1, e.g. a = 12 with a low byte of 3 gives 16.
        long gx = Math.abs((long) a) + (doubledPart & 0xFF) + 1L;
        long gy = Math.abs((long) b) + (yy & 0xFF) + 1L;
        // Euclid's algorithm
        while (gy != 0) {
            long t = gx % gy;
            gx = gy;
            gy = t;
        }
        // The int expression is sign-extended to long before XOR, so a negative value sets all of
        // the high 32 bits.
        return gx ^ (doubledPart ^ Integer.rotateLeft(yy, 5) ^ highY);
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces, so the
     * pieces hold reversed text. A cut happens when bits 1 and 2 of the mixed state are both
     * clear.
     */
    public String[] chunkStringSeeded(String text) {
        int s = seed;
        int acc = 0x14B7290c;
        acc ^= Integer.reverseBytes(s);
        String source = (text == null ? "" : text);
        int len = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int code = source.charAt(len - 1 - i);
            int selector = Integer.rotateRight(acc, seed & 31);
            int shift = code & 31;
            int phase = selector + Integer.rotateLeft(s, shift);
            for (int k = 3; k > 0; k--) {
                // acc - acc is zero, so when this branch runs phase is unchanged; the else branch
                // rotates acc by phase.
                if ((seed + s) * 199 == k) {
                    phase -= (acc - acc);
                } else {
                    acc ^= Integer.rotateRight(acc, phase & 31) - (acc ^ acc);
                }
            }
            acc = (acc | s) ^ (s & 0x00000301) ^ (seed + s);
            s += (s >> shift) + (s + phase);
            buffer.append((char) code);
            if ((((Integer.rotateLeft(phase, 25) - acc) ^ s) & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one byte per input byte, reading at most 32, with mask combined with seed as the
     * starting state.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int s = mask ^ seed;
        int z = 0x14b7293e;
        z ^= Integer.reverse(s);
        int h = 347547966;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            // z ^ z is zero, so this branch runs only while z is 0.
            if ((z ^ z) == z) {
                h = ((Integer.reverse(s) ^ h) + (h + h) * 447) ^ h;
                Integer.rotateRight(h, b & 31);
            } else {
                z -= ((s + h) * 573) ^ ((z + s) * 511);
            }
            // b is sign-extended, so a byte 0x80 enters p as -128.
            int p = h ^ b;
            s = p + (b + p + (z - h));
            z -= (s ^ seed) + (s >> (seed & 31));
            out[i] = (byte) ((Integer.rotateLeft(h, 30) - z) ^ s);
        }
        return out;
    }

    /**
     * Mixes n with seed through fixed steps and returns one int in constant time.
     */
    public int mixIntTwo(int n) {
        int s = seed ^ n;
        int t = 0x14B726FA;
        t ^= Integer.reverseBytes(s);
        int v = 347547386 + t * 347547386 - (((t | t) ^ (t & 0x0000036f)) - (s ^ s));
        int shift = n & 31;
        int extra = t - (Integer.rotateRight(s, shift) + (s >> (seed & 31)));
        for (int k = 0; k < 2; k++) {
            // s - s is zero, so this tests whether s is positive; for zero or negative s, v is
            // reset from s instead.
            if (s - s < s) {
                extra -= Integer.rotateLeft(extra, shift) ^ (Integer.reverseBytes(s) ^ v);
            } else {
                v = s - extra;
            }
        }
        // + binds tighter than ^, so the result is (rotateLeft(v, 19) + extra) ^ s.
        return Integer.rotateLeft(v, 19) + extra ^ s;
    }
}
