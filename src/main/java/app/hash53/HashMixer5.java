/*
 * Provides a set of independent, deterministic transforms over text, int and long arrays, doubles,
 * bytes, matrices and string maps: hashes, printable encodings, chunk splits, histograms, bucket
 * groupings, running sums and sorts. Each method starts fresh local registers (mostly h, a and b)
 * from the public seed field and fixed constants. It runs one round per input element using
 * wrapping 32-bit arithmetic and forms its output from a final combination of those registers. No
 * state passes between calls except seed. Inputs are capped at 64 characters, 32 array elements or
 * a 16 by 16 matrix. Null text, arrays and maps are treated like empty ones.
 */
package app.hash53;

import app.hash69.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded hash, mixing, chunking and bucketing helpers built from integer bit operations.
 */
public final class HashMixer5 {

    /**
     * Public and mutable. Every method reads it when it starts and none in this class assigns it,
     * so changing it between calls changes the results of all later calls.
     */
    public int seed = 842902;
    public final long salt = 523033355L;

    /** Hashes up to 64 characters of the text together with a secret. */
    public int hashString(String text, int secret) {
        // XORing secret with seed means flipping any bit of either changes the whole chain of
        // later steps; h, a and b are the three registers carried through the loop.
        int h = secret ^ seed;
        int a = 523033954;
        int b = Integer.bitCount(h) ^ 0x1F2CDD62;

        // Null text hashes exactly like the empty string, and only the first 64 characters are
        // read, so two texts sharing a 64-character prefix give the same hash.
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 2; j++) {
            }
            // Java precedence makes this (h + b) ^ ((h + ch) * 373), because + and * bind tighter
            // than ^; the character enters through the multiplied term and every overflow wraps
            // silently.
            h = h + b ^ (h + ch) * 373;
            // Shift binds looser than + but tighter than ^, so this is (h >> (b & 31)) ^ (h +
            // seed); the mask keeps the arithmetic shift distance in 0..31.
            int t = h >> (b & 31) ^ h + seed;
            // & binds tighter than ^, so this is ((b | t) ^ (b & 0x319)) - t * seed added into b.
            b += ((b | t) ^ b & 0x319) - t * seed;
            a = t - (h - ch - (seed + t));

            // Three extra rounds stir a and b with the updated h before the next character is
            // read.
            for (int k = 0; k < 3; k++) {
                a += (b + h) * 449;
                b += (seed | b) ^ b & 0x21d;
            }
        }
        // For empty or null text the loop never runs, so the result depends only on secret and
        // seed through the starting registers.
        return Integer.rotateLeft(a, 2) ^ h ^ b;
    }

    /** Splits the text into chunks at positions picked by the mixing state. */
    public List<String> chunkString(String text) {
        // The starting state comes only from seed and constants, so for a given text the split
        // points change only when seed changes.
        int h = seed;
        int a = 523033967;
        int b = Integer.bitCount(h) ^ 0x1F2CDD6F;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Parsed as b ^ ((seed ^ a) + (a + ch) * 125); the character also enters a on the next
            // line through p ^ ch.
            int p = b ^ (seed ^ a) + (a + ch) * 125;
            a -= p ^ ch;
            b = p + ((a ^ h) + (p + h) * 297);

            // j runs 3, 2, 1, so rest is 2, 1, 0. h - rest > h holds only when the subtraction
            // wraps: with h = Integer.MIN_VALUE and rest = 1, h - 1 is Integer.MAX_VALUE and the
            // first branch runs. With rest = 0 the else branch always runs.
            for (int j = 3; j > 0; j--) {
                int rest = j - 1;
                if (h - rest > h) {
                    a -= Integer.reverse(h) ^ b ^ (seed ^ b);
                } else {
                    a = b - a;
                }
            }

            // The character is appended before the split test, so each chunk ends with the
            // character that triggered the split and no chunk is empty.
            sb.append(ch);
            // Parsed as 4 & ((rotateLeft(a, 4) - b) ^ h); the chunk closes when bit 2 of that
            // value is clear.
            if ((4 & (Integer.rotateLeft(a, 4) - b ^ h)) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Flushes the tail after the last split. Joining the list gives back the first min(length,
        // 64) characters, and empty or null text gives an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Produces up to 64 mixed long values derived from the count. */
    public List<Long> buildLongList(int count) {
        // count is mixed into h, so lists for different counts differ from their first element on,
        // not only in length.
        int h = seed ^ count;
        int a = 523033919;
        int b = Integer.reverse(h) ^ 0x1F2CDD3F;

        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: count 100 yields 64 values and count -3 yields an empty list.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // step counts down from limit - 1 to 0, so each position is mixed with its distance
            // from the end; for limit 3 the steps are 2, 1, 0.
            int step = (limit - 1 - i);
            b += (step | h) ^ h & 0xcc ^ a * step;
            h += Integer.rotateRight(h, a & 31) + (a ^ h);

            for (int j = 0; j < 4; j++) {
                // Unsigned shift by a & 31. For example, with a & 31 equal to 28, b >>> 28 is at
                // most 15, so that round takes the else branch.
                if (b >>> (a & 31) > 28) {
                    a += Integer.reverseBytes(seed) ^ h ^ ((seed | a) ^ a & 0x1e5);
                } else {
                    h ^= Integer.reverse(seed) ^ b;
                }
            }

            a = a + h + (b >> (seed & 31));

            // The two low bits of h rotated by seed & 31 choose one of four updates; in case 0, b
            // ^ b is 0, so b keeps its value.
            switch (Integer.rotateLeft(h, seed & 31) & 3) {
                case 0: b += b ^ b; break;
                case 1: h ^= Integer.rotateRight(h, h & 31) + (h ^ b); break;
                case 2: h -= seed; break;
                default: h = (h + b) * 37 ^ h - a; break;
            }

            // Packs two ints into a long. The high half is (rotateLeft(a, 9) + b) ^ h and the low
            // half is a read unsigned. The mask stops sign extension: a = -1 contributes
            // 0x00000000FFFFFFFF rather than all 64 bits set.
            out.add(((long) (Integer.rotateLeft(a, 9) + b ^ h) << 32) ^ (a & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Copies the map, appending the prefix and a hash suffix to every key. */
    public Map<String, String> mapKeysWithHash(Map<String, String> in, String prefix) {
        // State carries from entry to entry and neither key nor value enters the mixing, so each
        // suffix depends only on seed and the entry's position in iteration order.
        int h = seed;
        int a = 523033590;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDBF6;

        // LinkedHashMap keeps the input's iteration order in the output; a null map returns a new
        // empty map, not null.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way when stored.
            String k = String.valueOf(e.getKey());

            Integer.rotateRight(h, b & 31);
            // Four wrapping square-and-add rounds on a, using b as left by the previous entry.
            for (int i = 0; i < 4; i++) {
                a = a * a + (b + b);
            }

            int r = Integer.rotateLeft(h, h & 31);
            int shift = a & 31;
            // Parsed as ((r - (h >>> shift) + seed) * 637) ^ (a >>> shift); the unsigned shifts
            // bring in zeros at the top regardless of sign.
            int t = (r - (h >>> shift) + seed) * 637 ^ a >>> shift;
            h ^= h << (t & 31);

            for (int i = 0; i < 4; i++) {
                // The test is ((seed | t) ^ (t & 0x319)) != 1; t changes only in the else branch,
                // so the choice can switch between rounds only after that branch runs.
                if (((seed | t) ^ t & 0x319) != 1) {
                    a += Integer.reverseBytes(t) ^ h;
                } else {
                    t += a << (h & 31);
                }
            }

            int u = h + a;
            b = t - u * 781;
            a -= (a << (b & 31)) - u;

            // Integer.toHexString prints the suffix as unsigned hex without leading zeros, one to
            // eight characters: -1 gives ffffffff and 10 gives a. If two entries produce the same
            // new key, the later value replaces the earlier one and the key keeps its first
            // position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 17) ^ h ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int x) {
        // Only h depends on x; everything after is a fixed chain of wrapping operations on h and
        // constants.
        int h = seed ^ x;
        int b = Integer.bitCount(h) ^ 0x1F2CDC24;
        int t = h - ((seed | 0x1F2CDC24) + (b + 523033636) * 885);

        for (int i = 0; i < 2; i++) {
        }

        // Parsed as t + (highestOneBit(523033636) ^ t ^ ((523033636 + t) * 203)); that
        // highestOneBit is the constant 268435456 (2 to the 28th).
        int u = t + (Integer.highestOneBit(523033636) ^ t ^ (523033636 + t) * 203);
        Integer.reverse(x);
        // Parsed as (u + u) ^ (u ^ rotateLeft(523033636, 13)); the rotated term is the same on
        // every call.
        return u + u ^ (u ^ Integer.rotateLeft(523033636, 13));
    }

    /** Transforms up to 32 values and insertion-sorts the result. */
    public int[] sortInts(int[] data, boolean descending) {
        int h = seed;
        int a = 523033536;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDBC0;
        // Null data gives an empty array; longer arrays contribute only their first 32 positions.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            // The two low bits of a rotated right by b & 31 choose whether a or b is adjusted
            // before the output value is formed.
            switch (Integer.rotateRight(a, b & 31) & 3) {
                case 0: b += a - h; break;
                case 1: b -= h + h; break;
                case 2: a += (a | h) ^ a & 0x254 ^ a + b; break;
                case 3: b += a - b; break;
                default: b ^= (b + b) * 757;
            }
            // Parsed as h ^ ((a - a) + rotateLeft(h, seed & 31)); a - a is 0, so t is h ^
            // rotateLeft(h, seed & 31).
            int t = h ^ a - a + Integer.rotateLeft(h, seed & 31);
            b ^= a * seed + seed * a;
            h = t ^ (b + t) * 181 - (b ^ t);

            // Position i takes its value from the state after i + 1 rounds.
            out[i] = Integer.rotateLeft(a, 2) ^ h ^ b;
        }

        // Insertion sort over at most 32 entries. The strict comparison stops at equal keys, so
        // ties keep their order. Ascending [3, 1, 2]: i = 1 shifts 3 right and gives [1, 3, 2]; i
        // = 2 shifts 3 right again and gives [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // descending flips the comparison, so smaller earlier entries are shifted right and
            // larger values end up at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Splits the reversed text into chunks at positions picked by the mixing state. */
    public String[] splitIntoChunks(String text) {
        int h = seed;
        int a = 523034242;
        int b = Integer.bitCount(h) ^ 0x1F2CDE82;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            // len is already capped at 64, so this walks the first 64 characters backwards: "abcd"
            // is read d, c, b, a, and a 100-character text starts at index 63.
            char ch = text.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                // h ^ h is 0, so each round XORs in the character's highest set bit and adds
                // bitCount(b) ^ b; for 'a' (0x61) the highest bit is 0x40.
                a = (a ^ Integer.highestOneBit(ch)) + ((h ^ h) + (Integer.bitCount(b) ^ b));
            }
            int r = Integer.rotateLeft(b, h & 31);
            a += (Integer.reverse(r) ^ b) + (a - r);
            int t = r ^ Integer.reverse(a);
            // Parsed as t - ((a + a) - (a - t)), which reduces to -a even with wraparound.
            h = t - (a + a - (a - t));
            sb.append(ch);
            // Parsed as ((rotateLeft(a, 24) + b) ^ h) & 3; a chunk closes when both low bits are
            // zero.
            if (((Integer.rotateLeft(a, 24) + b ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Joined, the chunks equal the reversed first min(length, 64) characters; empty or null
        // text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Maps up to 32 values to mixed ints. */
    public int[] transformInts(int[] input) {
        int h = seed;
        int a = 523033434;
        int b = Integer.bitCount(h) ^ 0x1F2CDB5A;
        // Null input gives an empty array; only the first 32 values are transformed.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                // Signed comparison of (seed | a) ^ (a & 0x64) with h; each of the three rounds
                // either folds v into b or XORs h with a self-rotation.
                if (((seed | a) ^ a & 0x64) > h) {
                    b = (b + a) * 957 ^ ((a | v) ^ a & 0x1dc);
                } else {
                    h ^= Integer.rotateRight(h, h & 31);
                }
            }

            int t = b + (Integer.bitCount(a) ^ b);
            // (a >>> (seed & 31)) is unsigned; the other term mixes v with t as (t | v) ^ (t &
            // 0x105).
            h -= (a >>> (seed & 31)) - ((t | v) ^ t & 0x105);
            int u = t - (h ^ v);
            int w;

            // Signed comparison against the input value itself. For v = Integer.MAX_VALUE it
            // always holds; for v = Integer.MIN_VALUE it holds only when the left side is also
            // Integer.MIN_VALUE.
            if (((a | seed) ^ a & 0x33e) <= v) {
                w = seed + a;
                a ^= Integer.rotateRight(w, h & 31);
            } else {
                // Only the low five bits of v set the rotate distance; v = 37 rotates by 5.
                w = Integer.rotateLeft(a, v & 31) + u;
            }

            b = w - (((w | a) ^ w & 0x176) - (seed + w));
            // a doubles and gains v on each element, so every earlier input affects all later
            // outputs.
            a += v + a;
            // Parsed as (rotateLeft(a, 28) + b) ^ h.
            out[i] = Integer.rotateLeft(a, 28) + b ^ h;
        }
        return out;
    }

    /** Folds up to 32 longs into a single hash; only their count affects the result. */
    public long hashLongs(long[] values) {
        int h = seed;
        int a = 523033765;
        int b = Integer.reverse(h) ^ 0x1F2CDCA5;

        // Null gives the same result as an empty array; at most 32 entries drive the loop.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // & binds tighter than ^, so the added value is (h | b) ^ (h & 0x239).
            b += (h | b) ^ h & 0x239;

            int t = h * a;
            // Parsed as t ^ (t * t), with the product wrapping.
            int u = t ^ t * t;

            for (int j = 0; j < 2; j++) {
                // a >>> (seed & 31) != 23 decides, in each of the two rounds, which of the two
                // updates of u is applied.
                if (a >>> (seed & 31) != 23) {
                    u ^= seed * u ^ ((u | u) ^ u & 0x168);
                } else {
                    u -= seed ^ u;
                }
            }

            h = u ^ b;
            a -= seed * h;
        }

        // High half is rotateLeft(a, 17) ^ h ^ b and low half is a read unsigned. With no entries
        // the packed starting state is returned.
        return ((long) (Integer.rotateLeft(a, 17) ^ h ^ b) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /** Copies the map, appending the prefix and a key-hash based suffix to every key. */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int a = 523034291;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDEB3;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Uses the key's String.hashCode, so equal key texts feed the same number in; a null
            // key becomes "null" and hashes as that text.
            int keyHash = k.hashCode();

            for (int j = 0; j < 4; j++) {
                // a * b wraps, so the comparison is on the low 32 bits of the product.
                if (a * b != 24) {
                    b -= a * h ^ (Integer.reverse(seed) ^ h);
                } else {
                    a = Integer.bitCount(h) ^ b;
                }
            }

            // The key hash enters three times: reversed and XORed with a, ORed with b, and
            // multiplied by h.
            b = b + ((Integer.reverse(keyHash) ^ a) + ((b | keyHash) ^ b & 0x130)) - keyHash * h;
            a = a + b ^ b + seed;
            // Parsed as (b + h) & 3: 0 XORs h into b, 1 subtracts 2a from b, and 2 or 3 adjust h.
            int sel = b + h & 3;

            if (sel != 0) {
                if (sel == 1) {
                    b -= a + a;
                } else {
                    h -= seed ^ h;
                }
            } else {
                b ^= h;
            }

            // Suffix is the unsigned hex of (rotateLeft(a, 23) - b) ^ h. Because a and b carry
            // across entries, the same key at different positions can get different suffixes; a
            // repeated output key keeps its first position and takes the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 23) - b ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Groups up to 32 values into 8 buckets. */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        int h = seed;
        int a = Integer.reverseBytes(h) ^ 0x1F2CDC33;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // a is toggled by a fixed constant at the start of each element before the deltas are
            // built.
            a ^= 0x3E59B866;
            int t = h - Integer.rotateLeft(h, 19);
            // Four deltas from the current state, v and constants; each is multiplied by t and
            // XORed into a, and v reaches a only through the second delta.
            int[] deltas = new int[]{ Integer.reverse(a) ^ t,
                    a ^ v,
                    523033651 - a,
                    Integer.rotateLeft(523033651, 19) };

            for (int j = 0; j < 4; j++) {
                a ^= deltas[j] * t;
            }

            int u = t + ((a << 19) - (t + 523033651));
            // highestOneBit(u) is 0 when u is 0 and Integer.MIN_VALUE when u is negative.
            h = u ^ Integer.highestOneBit(u) ^ 0xC8EFB229;

            // Clearing the sign bit keeps % 8 in 0..7: a combined value of -5 becomes 0x7FFFFFFB
            // (2147483643) and lands in bucket 3.
            int idx = ((Integer.rotateLeft(523033651, 5) + a ^ h) & 0x7fffffff) % 8;

            // Buckets appear in the map in the order they are first hit, and only buckets that
            // receive a value exist.
            List<Integer> bucketList = out.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(idx, bucketList);
            }
            // The stored entry is v ^ a with this element's a, not v itself.
            bucketList.add(v ^ a);
        }
        return out;
    }

    /** Running sums of mixed long values for up to 32 inputs. */
    public long[] prefixSumsLong(int[] values) {
        int h = seed;
        int a = 523033707;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDC6B;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as (b - a) & 3; case 0 is the branch that folds v into h, as (h & 0x124) ^ (h
            // | v).
            switch (b - a & 3) {
                case 0: h = h & 0x124 ^ (h | v); break;
                case 1: h = seed + h - (h + a); break;
                case 2: a ^= a ^ h; break;
                default: h -= b - seed;
            }

            int t = a + a;
            // Parsed as (b + (((b | v) ^ (b & 0x2fb)) - t * 161)) ^ ((v + h) - h * a).
            int d = b + (((b | v) ^ b & 0x2fb) - t * 161) ^ v + h - h * a;
            b = d + (Integer.reverse(d) ^ a);
            h ^= t * 815;
            Integer.reverse(a);
            a = h + h;
            // Each term is packed like the other long results and added with wrapping long
            // arithmetic, so passing Long.MAX_VALUE wraps to a negative sum without error.
            sum += ((long) (Integer.rotateLeft(a, 15) - b ^ h) << 32) ^ (a & 0xFFFFFFFFL);
            // out[i] holds the sum of the first i + 1 terms, so out[len - 1] is the total.
            out[i] = sum;
        }
        return out;
    }

    /** Counts the trimmed strings, each tagged with a hash-derived suffix. */
    public Map<String, Integer> countStrings(String[] values) {
        int h = seed;
        int a = 523034086;
        int b = Integer.bitCount(h) ^ 0x1F2CDDE6;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null element hashes as 0 instead of throwing.
            int sh = (s == null) ? 0 : s.hashCode();

            // Without wraparound this is b <= 0: with h = 0 and b = -1 the first branch runs.
            if (h + b <= h) {
                b += a * b;
            } else {
                a ^= seed + a;
            }
            a ^= (b + h) * 775;
            h -= Integer.rotateLeft(b, sh & 31) ^ ((h | b) ^ h & 0x287);
            b += a - seed;

            // Runs once with rest = 0, so the test is b * 445 != b, which is false for example
            // when b is 0.
            for (int j = 1; j > 0; j--) {
                int rest = j - 1;
                if ((b + rest) * 445 != b) {
                    a -= a + h;
                } else {
                    a ^= (seed + a) * 299 ^ (Integer.highestOneBit(h) ^ b);
                }
            }

            // Only the key text is trimmed; a null element becomes the empty base and still gets a
            // suffix.
            String base = (values[i] == null) ? "" : values[i].trim();
            // Masking with 0x1f keeps the suffix in 0..31, printed as one or two hex digits: 5
            // gives "5" and 26 gives "1a", so " ab " could become "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 17) + b ^ h) & 0x1f);

            // Counts per final key in first-seen order; the same base text can be counted under
            // different keys when its suffixes differ.
            Integer c = counts.get(key);
            counts.put(key, (c == null) ? 1 : (c + 1));
        }
        return counts;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexOfValue(int[] values, int target) {
        // target is mixed into h, so the computed sequence depends on the value being searched for
        // as well as on the inputs.
        int h = seed ^ target;
        int a = 523033904;
        int b = Integer.reverse(h) ^ 0x1F2CDD30;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h + (Integer.reverse(v) ^ a);
            h = t + (b * t + (a ^ v)) - (Integer.rotateRight(a, b & 31) ^ a * b);
            a = (a ^ (Integer.reverse(h) ^ b ^ (b + a) * 867)) - (v * b ^ b - b);

            if (h + b <= a) {
                h += (a + h) * 189;
            } else {
                a += b ^ a;
            }

            // Parsed as (rotateLeft(a, 4) - b) ^ h.
            int computed = Integer.rotateLeft(a, 4) - b ^ h;
            // There is no early exit, so a later match overwrites idx and the last match wins;
            // empty or null input returns -1.
            if (computed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfValue(int[] values, int target) {
        int h = seed ^ target;
        int a = 523034083;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDDE3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Signed comparison of h ^ seed with b; when it holds, h and a are both reset from b
            // and seed.
            if ((h ^ seed) > b) {
                h += b - seed;
                a = (seed + h) * 617 + (b + b);
            }
            Integer.highestOneBit(v);
            Integer.rotateRight(h, h & 31);
            int t = a - h;
            a -= (a | t) ^ a & 0x1fd;
            // Three rounds fold v into t through a + v, which is where the input value enters the
            // state.
            for (int j = 0; j < 3; j++) {
                int u = t - (Integer.rotateLeft(t, seed & 31) ^ a + v);
                t = u + ((a | a) ^ a & 0xa ^ (seed + u) * 995);
            }
            b = t + Integer.rotateLeft(a, t & 31);
            // Parsed as (rotateLeft(a, 23) - b) ^ h and compared with the same target that seeded
            // h; the last match wins.
            int computed = Integer.rotateLeft(a, 23) - b ^ h;
            if (computed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Encodes up to 64 characters into printable characters in the range 32..95. */
    public String encodeString(String text) {
        int h = seed;
        int a = 523033428;
        int b = Integer.bitCount(h) ^ 0x1F2CDB54;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        StringBuilder outSb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // An arithmetic right shift moves a toward 0 or -1, so this holds exactly when a is
            // positive and h & 31 is nonzero.
            if (a >> (h & 31) < a) {
                b ^= (a | b) ^ a & 0xf3;
                a -= Integer.rotateLeft(b, a & 31) ^ (h ^ ch);
            } else {
                h -= h + a;
            }

            int t = a - (a + a) * 687;
            h += t ^ b;
            int u = t + (Integer.rotateRight(t, b & 31) - (t - b));
            a = u + (u + ch);

            for (int j = 1; j > 0; j--) {
                int rest = j - 1;
                // With rest = 0, h * rest is 0, so the test is a != 0. Nonzero a adds a - ch -
                // (reverse(a) ^ b); zero a adds (b + b) * 989.
                a += h * rest != a ? a - ch - (Integer.reverse(a) ^ b) : (b + b) * 989;
            }

            // The six low bits plus 32 give 32..95: 0 becomes a space and 63 becomes '_'. The
            // output has one character per input character, at most 64.
            outSb.append((char) (((Integer.rotateLeft(a, 6) - b ^ h) & 0x3f) + 32));
        }
        return outSb.toString();
    }

    /** Scales up to 32 doubles by factors derived from their bit patterns. */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        Integer.reverseBytes(h);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the double's bit pattern; for 1.0
            // (0x3FF0000000000000) they are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // h starts at seed and carries across elements, so equal values at different positions
            // can get different factors.
            int t = Integer.reverse(h) ^ h;
            h += Integer.rotateLeft(h, h & 31);
            for (int j = 0; j < 3; j++) {
                t -= Integer.bitCount(bits) ^ t;
                h = (t >> 27) - (523034107 + t);
            }
            // Only the low five bits of the value's pattern set the rotation, so rot is one of 32
            // rotations of the constant.
            int rot = Integer.rotateLeft(523034107, bits & 31);
            // The multiplier is 1..128 (seven masked bits plus 1.0). Casting to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0, so the divisor is at least 1.
            // The net factor is finite and positive, so zeros, signs, infinities and NaN are kept.
            out[i] = values[i] * (((Integer.rotateLeft(523034107, 14) - rot ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /** Mixes a single int with the seed and fixed constants. */
    public int mixConstant(int x) {
        int h = x ^ seed;
        // Parsed as (0x1F2CDD65 ^ reverseBytes(h)) + (h - seed); for x = 0, h equals seed and the
        // second term is 0.
        int t = (0x1F2CDD65 ^ Integer.reverseBytes(h)) + (h - seed);
        // The two rotated constants XOR to the same value on every call; only the last term
        // depends on x, parsed as (t + t) ^ 0xB3D78000.
        return Integer.rotateRight(561342383, 15) ^ Integer.rotateLeft(561342383, 18) ^ (t + t ^ 0xB3D78000);
    }

    /** Hashes up to 64 characters of the text, read backwards, with the given value. */
    public int hashWithSeed(String text, int s) {
        // s takes the role that secret has in hashString, but b starts from reverse(h) instead of
        // a bit count.
        int h = s ^ seed;
        int a = 523033976;
        int b = Integer.reverse(h) ^ 0x1F2CDD78;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            // shifts is rebuilt for each character from the updated a, b and t before the three
            // rotate rounds read it.
            int[] shifts = new int[3];
            char ch = text.charAt(len - 1 - i);
            int t = a + (h + (a - seed ^ (h + ch) * 915)) - (b ^ ch);
            // A left shift by seed & 31. With the default seed 842902, seed & 31 is 22, so the low
            // 22 bits of a are zero after this line.
            a = t << (seed & 31);
            shifts[0] = (b | a) ^ b & 0x81;
            shifts[1] = b ^ a;
            shifts[2] = b - t;
            for (int j = 0; j < 3; j++) {
                // t >> (t & 31) is an arithmetic shift; each round adds b rotated by the low five
                // bits of one shifts entry.
                t = (t >> (t & 31)) + Integer.rotateLeft(b, shifts[j] & 31);
            }
            h = t ^ (a * a ^ b * a);

            // Runs once, replacing b and h from a so the three registers are tied together before
            // the next character.
            for (int j = 1; j > 0; j--) {
                b = a - b + (h >> (h & 31));
                h = a ^ b;
            }
        }
        // Parsed as (rotateLeft(a, 14) + b) ^ h; for empty text this comes straight from the
        // starting state built from s and seed.
        return Integer.rotateLeft(a, 14) + b ^ h;
    }

    /** Builds an 8-slot weighted histogram from the reversed text. */
    public int[] histogram8(String text) {
        int h = seed;
        int a = Integer.reverse(h) ^ 0x1F2CDD2E;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[8];

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters backwards, as the other reversed-text methods do.
            char ch = text.charAt(len - 1 - i);
            // vals is rebuilt for each character; only the low five bits of each entry are used,
            // as the unsigned shift distance for h.
            int[] vals = {h * 523033902, a * h, (h + a) * 229, a * ch};
            for (int j = 0; j < 4; ++j) {
                // Parsed as a -= h + h + (h >>> (vals[j] & 31)).
                a -= h + h + (h >>> (vals[j] & 31));
            }
            a -= 0x1F2CDD2E ^ ch;
            int t = h - ((a >>> (h & 31)) + ch * a);
            // t ^ t is 0 and a | a is a, so h becomes t ^ (a ^ (a & 0xb1)), that is, t XOR a with
            // bits 0xb1 cleared.
            h = t ^ (t ^ t) ^ ((a | a) ^ a & 0xb1);
            // The slot is the sign-cleared value mod 8 and the weight (a & 3) + 1 is 1..4, so
            // after n characters the slots sum to between n and 4n; empty text leaves all zeros.
            hist[((Integer.rotateLeft(523033902, 27) ^ h ^ a) & 0x7fffffff) % 8] += (a & 3) + 1;
        }
        return hist;
    }

    /** Builds a 10-slot weighted histogram from the text. */
    public int[] histogram10(String text) {
        int h = seed;
        int a = 523034331;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDEDB;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Parsed as b ^ ((h - ch) ^ (a - a)); a - a is 0, so t is b ^ (h - ch).
            int t = b ^ (h - ch ^ a - a);
            for (int j = 1; j > 0; j--) {
                h += Integer.reverse(a) ^ t;
                a -= h - a;
            }
            b = t - ((ch | t) ^ t & 0x3af ^ (h + h) * 369);
            a += (Integer.lowestOneBit(a) ^ b) + (seed ^ b);
            // Slot 0..9 from the sign-cleared value mod 10; the weight (b & 3) + 1 is 1..4, so b
            // ending in binary 10 adds 3.
            hist[((Integer.rotateLeft(a, 8) - b ^ h) & 0x7fffffff) % 10] += (b & 3) + 1;
        }
        return hist;
    }

    /** Mixes a single int with the seed. */
    public int mixDigest(int x) {
        int h = seed ^ x;
        int b = 0x1F2CDC2D ^ Integer.reverseBytes(h);
        int r = Integer.reverse(seed);
        // Parsed as h - ((h ^ b) + (b - h)) - rotateLeft(b, b & 31).
        int t = h - ((h ^ b) + (b - h)) - Integer.rotateLeft(b, b & 31);

        // (t >>> (seed & 31)) & 3 picks one of four adjustments to r or b; both reach the result,
        // b through u and r through w.
        switch (t >>> (seed & 31) & 3) {
            case 0: r -= (t + b) * 535; break;
            case 1: r = Integer.rotateRight(b, seed & 31) - (r + t); break;
            case 2: b += ((t | r) ^ t & 0x322) + (seed ^ t); break;
            default: b ^= b - seed; break;
        }

        int u = b + b * x;
        // Parsed as t + ((x * r) ^ (t - t)), which is t + x * r.
        int w = t + (x * r ^ t - t);
        // Parsed as (rotateLeft(r, 27) - u) ^ w.
        return Integer.rotateLeft(r, 27) - u ^ w;
    }

    /** Groups up to 32 values, read backwards, into 12 buckets. */
    public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
        int h = seed;
        int a = 523033788;
        int b = Integer.bitCount(h) ^ 0x1F2CDCBC;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Takes the first 32 values last to first: with 40 values, indices 31 down to 0.
            int v = values[len - 1 - i];
            // b ^ b is 0, so h becomes a rotated right by the old h's low five bits.
            h = Integer.rotateRight(a, h & 31) + (b ^ b);
            for (int j = 0; j < 2; j++) {
                int p = a + b;
                int q = a ^ p * 15 - p * 547;
                a = q ^ (b ^ q ^ (h + h) * 761);
            }
            int t = a ^ h * a;
            for (int j = 0; j < 4; j++) {
                // Signed comparison on a wrapping product; the first branch multiplies t by v, so
                // v enters t only in rounds that take it.
                if (b * t < h) {
                    t = t * v + (t ^ b);
                } else {
                    t ^= t - b - (Integer.bitCount(h) ^ b);
                }
            }
            int u = (t & 0x348 ^ (seed | t)) + (h << (h & 31));
            int w = u + (b ^ u ^ ((b | u) ^ b & 0x2b7));
            // Only v's low five bits set both rotate distances on the next line.
            int shift = v & 31;
            a = w ^ Integer.rotateRight(b, shift) - Integer.rotateRight(w, shift);

            // mod 12 on the sign-cleared value gives 0..11; 2147483643 lands in 3.
            int bucket = ((Integer.rotateLeft(a, 29) + b ^ h) & 0x7fffffff) % 12;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // b is not reassigned in this method, so every stored value is v XOR the same number
            // for a given seed.
            bucketList.add(v ^ b);
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixWord(int x) {
        int h = seed ^ x;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDD28;
        // Parsed as 523033896 - ((b >>> 8) - (b ^ (b & 0x157))).
        int a = 523033896 - ((b >>> 8) - ((b | b) ^ b & 0x157));

        // Parsed as (b - x) ^ h.
        int w = b - x ^ h;
        // Parsed as ((b - a) ^ (w * a)) ^ a.
        int t = b - a ^ w * a ^ a;
        Integer.rotateRight(t, b & 31);

        for (int i = 0; i < 4; i++) {
            w += b - b;
        }

        // Parsed as w ^ (rotateLeft(t, 17) + b).
        return w ^ Integer.rotateLeft(t, 17) + b;
    }

    /** Encodes up to 64 characters into printable characters in the range 32..95. */
    public String encodeText(String text) {
        int h = seed;
        int a = 523034303;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDEBF;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        StringBuilder outSb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Signed comparison of reverse(seed) ^ h with h; the character's bit count enters
                // h only in the first branch.
                if ((Integer.reverse(seed) ^ h) < h) {
                    h += a >>> (h & 31) ^ (Integer.bitCount(ch) ^ b);
                } else {
                    b ^= h - seed - h * h;
                }
            }
            // h ^ h is 0; the character also sets the rotate distance of b through ch & 31.
            h = h + (h ^ h) ^ (Integer.rotateRight(b, ch & 31) ^ (a + b) * 271);
            // Parsed as a -= a + h - 0, which leaves a equal to -h.
            a -= a + h - (b - b);
            // Same 32..95 mapping as encodeString, one output character per input character.
            outSb.append((char) (((Integer.rotateLeft(a, 31) + b ^ h) & 0x3f) + 32));
        }
        return outSb.toString();
    }

    /** Hashes up to 16 rows of up to 16 values each into one long. */
    public long hashMatrix(int[][] rows) {
        int h = seed;
        int a = 523034171;
        int b = Integer.reverse(h) ^ 0x1F2CDE3B;
        // At most 16 rows. A null row is skipped without touching the state, so it hashes the same
        // as an empty row.
        int count = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int i = 0; i < len; i++) {
                    // Reads each row from its last kept entry back to the first: a 20-entry row
                    // contributes indices 15 down to 0.
                    int v = rows[r][len - 1 - i];
                    b = a - h;
                    // (bitCount(seed) ^ a) & 3 picks how b or a changes; in case 2, v enters
                    // through its highest set bit.
                    switch ((Integer.bitCount(seed) ^ a) & 3) {
                        case 0: b ^= (h >>> (b & 31)) - (b + b) * 935; break;
                        case 1: b ^= Integer.lowestOneBit(h) ^ a; break;
                        case 2: b -= (Integer.highestOneBit(v) ^ b) + (a + h) * 221; break;
                        default: a = a * b + (b << (seed & 31)); break;
                    }
                    int t = a + (a - seed + Integer.rotateRight(h, v & 31));
                    h -= (b + b) * 679;
                    // Signed comparison; the else branch XORs the lowest set bit of b into h.
                    if ((Integer.bitCount(seed) ^ h) < 26) {
                        b = b + ((b >> (seed & 31)) - (seed + b)) - (t * t + (h + v));
                    } else {
                        h ^= Integer.lowestOneBit(b);
                    }
                    // h - h is 0, so a becomes -((v | h) ^ (h & 0x2fe)), carrying v into the next
                    // entry.
                    a = h - h - ((v | h) ^ h & 0x2fe);
                }
            }
        }
        // Packed like the other long results; empty or all-null input returns the packed starting
        // state.
        return ((long) (Integer.rotateLeft(a, 17) + b ^ h) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /** Mixes a single int with the seed. */
    public int mixBits(int x) {
        int h = seed ^ x;
        int b = Integer.reverse(h) ^ 0x1F2CDDF2;
        int t = b - Integer.rotateRight(b, b & 31);

        for (int i = 0; i < 3; i++) {
            int r;
            int u;
            // The test depends only on seed, which does not change in the loop, so all three
            // rounds take the same branch.
            if (seed * 523034098 <= 15) {
                r = Integer.rotateRight(h, 18);
                u = t ^ t;
            } else {
                r = t * h;
                // u is 0, 523034098 and 2 * 523034098 (wrapped) in the three rounds.
                u = 523034098 * i;
            }
            h ^= r ^ u;
        }

        int w = t + seed;
        int m = h + ((h << (w & 31)) - (h ^ x));
        int shift = m & 31;
        int result;
        // A nonzero unsigned shift changes any nonzero value, so this holds exactly when shift is
        // 0 or w is 0.
        if (w >>> shift == w) {
            w -= ((w | m) ^ w & 0x37d) - (w + w);
            result = m + ((w >>> shift) - (Integer.highestOneBit(x) ^ w));
        } else {
            result = m ^ (t ^ seed) + (seed + w);
        }
        // Parsed as rotateLeft(w, 7) ^ result ^ t, with w possibly updated in the first branch.
        return Integer.rotateLeft(w, 7) ^ result ^ t;
    }

    /** Splits the reversed text into chunks at positions picked by the mixing state. */
    public List<String> chunkReversed(String text) {
        int h = seed;
        int a = 523034305;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDEC1;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Walks the first 64 characters backwards, so the joined chunks equal the reversed
            // capped text.
            char ch = text.charAt(len - 1 - i);
            int t = a ^ a * a;
            int u = h + ((Integer.reverseBytes(b) ^ h) + (h + t));
            int w;
            // (t | t) ^ (t & 0x3b8) is t ^ (t & 0x3b8), which differs from t exactly when t has
            // any bit of 0x3b8 set.
            if (((t | t) ^ t & 0x3b8) != t) {
                w = u - (Integer.rotateRight(t, b & 31) ^ Integer.rotateLeft(t, seed & 31));
                t += (b | b) ^ b & 0x15e;
            } else {
                w = u + (b - t ^ ((u | ch) ^ u & 0xb9));
            }
            // t - t is 0, so h becomes w + (b >>> (seed & 31)).
            h = w + ((b >>> (seed & 31)) - (t - t));
            a = t - (Integer.reverse(seed) ^ t);
            b = b + h ^ h - seed;

            sb.append(ch);
            // A chunk closes when the two low bits of rotateLeft(a, 12) ^ h ^ b are zero.
            if (((Integer.rotateLeft(a, 12) ^ h ^ b) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Splits the text into chunks at positions picked by the mixing state. */
    public String[] splitChunks(String text) {
        int h = seed;
        int a = 523034334;
        int b = Integer.bitCount(h) ^ 0x1F2CDEDE;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Parsed as h + ((seed + h) - (h + a)), which reduces to h + seed - a.
            int t = h + (seed + h - (h + a));
            for (int j = 0; j < 4; j++) {
                // Signed comparison after a left shift by seed & 31, which can move a bit into the
                // sign position and make a positive b negative.
                if (b << (seed & 31) > t) {
                    a += (Integer.bitCount(t) ^ a) + (Integer.reverse(b) ^ b);
                } else {
                    t += (t + b) * 125;
                }
            }
            h = t + ch ^ ((a | t) ^ a & 0x11a);
            b -= a;
            Integer.rotateRight(b, b & 31);
            for (int j = 0; j < 3; j++) {
                // Three rounds of h ^= a - h with a held fixed.
                h ^= a - h;
            }

            sb.append(ch);
            // Splits when bit 2 of rotateLeft(a, 2) ^ h ^ b is clear, the same bit that
            // chunkString tests.
            if (((Integer.rotateLeft(a, 2) ^ h ^ b) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Joined, the chunks equal the first min(length, 64) characters; empty or null text gives
        // a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Mixes a single int with the seed. */
    public int mixHash(int x) {
        int h = seed ^ x;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDC2C;
        Integer.lowestOneBit(x);
        Integer.highestOneBit(523033644);
        for (int i = 0; i < 3; i++) {
            // Subtracts the same rotated constant three times, that is, three times it, with
            // wrapping.
            b -= Integer.rotateRight(523033644, 12);
        }
        int t = h + (b ^ h);
        // Subtraction binds before ^, so this is rotateRight(t, t & 31) ^ t ^
        // (rotateLeft(523033644, 7) - (b + (x + t) * 895)).
        return Integer.rotateRight(t, t & 31) ^ t ^ Integer.rotateLeft(523033644, 7) - (b + (x + t) * 895);
    }

    /** Splits the reversed text into chunks; splits happen less often than in chunkReversed. */
    public List<String> chunkReversedSparse(String text) {
        int a = 523033487;
        int b = Integer.bitCount(seed) ^ 0x1F2CDB8F;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // There is no h register here; a, b and t carry the state, and the character enters
            // through its highest set bit.
            int t = b * a + (seed * b + (Integer.highestOneBit(ch) ^ b));
            b = t * a - (b + t);
            // (t ^ a) & 3 picks one of four updates, which change a, b or t before the split test.
            switch ((t ^ a) & 3) {
                case 0: b = ((t | t) ^ t & 0x222) + ((a | a) ^ a & 0xf7); break;
                case 1: b += a + a; break;
                case 2: a = Integer.reverse(t) ^ b; break;
                case 3: t ^= (seed | b) ^ b & 0x1fa; break;
                default: t += ((seed | t) ^ t & 0xad) + (b >>> (b & 31)); break;
            }

            sb.append(ch);
            // All three low bits must be zero to close a chunk, one more bit than the & 3 tests in
            // the other reversed chunkers.
            if (((Integer.rotateLeft(a, 23) + b ^ t) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Builds a 12-slot weighted histogram from the text. */
    public int[] histogram12(String text) {
        int h = seed;
        int a = 523033966;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDD6E;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Wrapping product; t is then multiplied by seed twice, that is, by seed squared.
            int t = h - b * a;
            int u = a - ((a | a) ^ a & 0x54);
            // The character's low five bits become the shift for b in both h and a: 'a' (97) gives
            // 1.
            int shift = ch & 31;
            Integer.rotateRight(b, shift);
            Integer.rotateRight(b, b & 31);
            for (int j = 0; j < 2; j++) {
                t *= seed;
            }
            // Parsed as (t ^ ch) ^ (b >> shift), an arithmetic shift.
            h = t ^ ch ^ b >> shift;
            a = u ^ Integer.rotateRight(b, shift);
            // b is not reassigned in this method, so every character adds the same weight. With
            // the default seed the low bits of reverseBytes(seed) ^ 0x1F2CDD6E are binary 10, so
            // each character adds 3 and the slots total 3 times the capped length.
            hist[((Integer.rotateLeft(a, 8) + b ^ h) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return hist;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int locateValue(int[] values, int target) {
        int h = seed ^ target;
        int a = 523033771;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDCAB;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // b - b is 0, so this is a -= h ^ ((b | v) ^ (b & 0x33f)).
            a -= h ^ (b - b ^ ((b | v) ^ b & 0x33f));
            // Parsed as ((v + a) * 559) ^ (b * seed).
            h = (v + a) * 559 ^ b * seed;
            int sq = a * a;
            b = b - ((seed + a) * 615 ^ a - h) - (sq - sq);
            for (int j = 0; j < 3; j++) {
                // The rotation leaves h unchanged when a & 31 is 0, when h is 0 or -1, or when h's
                // bit pattern repeats with that period.
                if (Integer.rotateLeft(h, a & 31) != h) {
                    b ^= Integer.rotateLeft(a, seed & 31) ^ (seed ^ b);
                } else {
                    b += seed ^ h ^ (b ^ a);
                }
            }
            // Parsed as (rotateLeft(a, 12) + b) ^ h; later matches overwrite idx, so the last one
            // wins and no match returns -1.
            if ((Integer.rotateLeft(a, 12) + b ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Groups up to 32 values, read backwards, into 13 buckets. */
    public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
        int h = seed;
        int a = 0x1F2CDD99 ^ Integer.bitCount(h);
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Takes the first 32 values last to first, as groupByBucket12 does.
            int v = values[len - 1 - i];
            int r = Integer.rotateRight(h, seed & 31);
            // Only the low five bits of v set the left shift of r.
            h = (r << (v & 31)) + (Integer.highestOneBit(seed) ^ r);
            // rotateLeft(h, 1) != r chooses between adjusting r and folding h into a.
            if (Integer.rotateLeft(h, 1) != r) {
                r -= (Integer.reverseBytes(h) ^ h) + (h + h);
            } else {
                a += (Integer.reverse(h) ^ h) + (a + h);
            }
            // t is 2r + seed, with wrapping.
            int t = r + (seed + r);
            for (int j = 0; j < 2; j++) {
                a += (t + t) * 743;
            }

            // mod 13 on the sign-cleared value: -5 becomes 2147483643, which lands in bucket 6.
            int bucket = ((Integer.rotateLeft(t, 27) ^ h ^ a) & 0x7fffffff) % 13;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Stored as v ^ a, using a after this element's two updates.
            bucketList.add(v ^ a);
        }
        return out;
    }

    /** Running XOR of mixed long values; only the input count affects the result. */
    public long[] prefixXorLong(int[] values) {
        int h = seed;
        Integer.bitCount(h);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int a = 523034320;
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t;
            int n = 4;
            // n counts 4, 3, 2, 1; seed and a do not change inside, so t ends as
            // lowestOneBit(seed) ^ a ^ (a >> (seed & 31)).
            do {
                t = Integer.lowestOneBit(seed) ^ a ^ a >> (seed & 31);
            } while (--n > 0);
            int base = h - h;
            // base is 0, so (base | a) ^ (base & 0x156) is a, and h becomes a.
            h = base ^ ((base | a) ^ base & 0x156);
            int u = a + (Integer.reverse(a) ^ a);
            switch (t + t & 3) {
                case 0: t += (t - t) - ((u | h) ^ u & 0x37a); break;
                case 1: t += Integer.rotateRight(h, u & 31) - (u ^ u); break;
                default: u += (h + t) * 113; break;
            }
            a = u + (u + h) * 47;
            // XOR accumulation: out[i] is the XOR of the first i + 1 packed terms, so out[i - 1] ^
            // out[i] recovers term i.
            acc ^= ((long) (Integer.rotateLeft(a, 14) - t ^ h) << 32) ^ (a & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Mixes a single int, first passing it through HashMixer9. */
    public int mixChained(int x) {
        // A new HashMixer9 is created on every call; its rotateMix result replaces x in the
        // starting state, and x is not read again.
        int m = new HashMixer9().rotateMix(x);
        int h = seed ^ m;
        int b = Integer.reverse(h) ^ 0x1F2CDD80;
        // rotateLeft(b, 0) is b, so a is 523033984 - b.
        int a = 523033984 - Integer.rotateLeft(b, 0);

        switch (Integer.rotateLeft(a, seed & 31) & 3) {
            case 0: b += Integer.lowestOneBit(b) ^ b; break;
            case 1: h -= (seed + h) * 839 - ((b | b) ^ b & 0xd9); break;
            case 2: a += h + a; break;
            case 3: a ^= seed ^ h; break;
            default: h ^= (h + h) * 571 ^ a + a; break;
        }

        // Parsed as (h >>> (m & 31)) ^ a, so the value from HashMixer9 also sets the shift
        // distance.
        int t = h >>> (m & 31) ^ a;
        int u = h << (h & 31);
        int w = t + (u - ((t | seed) ^ t & 0x197));
        int r = h ^ Integer.rotateRight(w, seed & 31);
        // Parsed as (rotateLeft(w, 3) + b) ^ r.
        return Integer.rotateLeft(w, 3) + b ^ r;
    }

    /** Maps up to 32 inputs to mixed ints; only their count affects the result. */
    public int[] scrambleInts(int[] input) {
        int h = seed;
        int a = 523033631;
        int b = Integer.reverse(h) ^ 0x1F2CDC1F;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // parts is rebuilt for each element from h, b, a and seed.
            int[] parts = {h * b, (seed + b) * 833, a * a, a * b};
            for (int j = 0; j < 4; j++) {
                // h ^= bitCount(parts[j]) ^ h sets h to bitCount(parts[j]), so after the loop h is
                // the bit count of parts[3], a value from 0 to 32.
                h ^= Integer.bitCount(parts[j]) ^ h;
            }
            // Parsed as b ^ ((a - seed) - (b ^ seed)).
            int t = b ^ a - seed - (b ^ seed);
            a -= a ^ h;
            int u = h + seed + (t + a) * 595;
            b = t + ((u + u) * 403 + Integer.rotateRight(t, a & 31));
            // Signed test on a wrapping product: it holds when (a + a) * 111 overflows into the
            // negative range.
            if ((a + a) * 111 < 0) {
                u = u * b + (a ^ u);
            } else {
                b += (b ^ b) - (Integer.highestOneBit(b) ^ b);
            }
            h = u + Integer.rotateRight(u, u & 31);
            // Parsed as (rotateLeft(a, 4) + b) ^ h.
            out[i] = Integer.rotateLeft(a, 4) + b ^ h;
        }
        return out;
    }

    /** Transforms up to 32 values and selection-sorts the result. */
    public int[] selectSortInts(int[] data, boolean descending) {
        int h = seed;
        int a = 0x1F2CDB63 ^ Integer.reverse(h);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Only the low five bits of (h | v) ^ (h & 0x30a) set the first rotate distance.
            int t = Integer.rotateRight(a, ((h | v) ^ h & 0x30a) & 31) ^ Integer.rotateRight(a, a & 31);
            // h becomes h * (h + 1) with wrapping; a product of consecutive integers is even, so h
            // is even afterwards.
            h += h * h;
            int u = Integer.reverseBytes(t) ^ h ^ (a ^ t);
            int w = u ^ (u + v) * 695 + (Integer.bitCount(seed) ^ u);
            for (int j = 0; j < 4; j++) {
                // Each round shifts h left by seed & 31 and adds a ^ v; w then takes the new h
                // minus j minus w rotated right.
                h = (h << (seed & 31)) + (a ^ v);
                w = h - j - Integer.rotateRight(w, seed & 31);
            }
            out[i] = Integer.rotateLeft(w, 2) + a ^ h;
        }

        // Selection sort. Each pass picks the smallest (largest when descending) remaining entry,
        // taking the first among equals, and swaps it into position i, even when pick is i.
        // Descending [1, 3, 2]: pass 0 picks 3 giving [3, 1, 2]; pass 1 picks 2 giving [3, 2, 1].
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /** Maps up to 32 bytes to mixed bytes using the given key. */
    public byte[] transformBytes(byte[] data, int key) {
        // key is mixed into h, so the same bytes transform differently under different keys or
        // seeds.
        int h = key ^ seed;
        int b = 0x1F2CDEF0 ^ Integer.reverseBytes(h);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // byte is signed, so 0xF0 arrives as -16 in the arithmetic below.
            byte v = data[i];
            int t = (h + v) * 295;
            for (int j = 0; j < 3; j++) {
                // Compares h << j (j is 0, 1, 2) with t as signed ints; the first branch sets t to
                // 0.
                if (h << (j & 31) >= t) {
                    t -= t;
                } else {
                    h -= t * b;
                }
            }
            b = (t >>> (t & 31)) + v * t;
            h -= (t >> (b & 31)) - (t ^ b);
            // Only the low 8 bits survive the byte cast; the int is (rotateLeft(..., 11) + b) ^ h.
            out[i] = (byte) (Integer.rotateLeft((t ^ (b >>> (seed & 31)) - (t + b) * 763) + (seed + h) * 865, 11) + b
                    ^ h);
        }
        return out;
    }

    /** Mixes two ints with the seed. */
    public int combineInts(int x, int y) {
        // x and y enter h together as y ^ x ^ seed, so swapping them leaves h unchanged; x also
        // enters u alone, whose low five bits set a rotate distance below.
        int h = y ^ x ^ seed;
        int b = Integer.bitCount(h) ^ 0x1F2CDB9B;
        int t = 0x1F2CDB9B ^ b * x - (0x1F2CDB9B ^ h);
        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            t = b + h + Integer.rotateRight(h, h & 31);
            h += seed + h ^ t >>> (seed & 31);
        }
        int u = t + (x ^ t ^ (Integer.highestOneBit(t) ^ b));
        // w is 3b, with wrapping.
        int w = b + (b + b);
        int r = h - ((w + w) * 401 + Integer.rotateRight(h, u & 31));
        // Parsed as (rotateLeft(w * w, 18) + w) ^ r.
        return Integer.rotateLeft(w * w, 18) + w ^ r;
    }

    /** Copies the map, appending the prefix and a key-hash based suffix to every key. */
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        prefix = (prefix == null) ? "" : prefix;

        // a is declared outside the loop and carries across entries; b is rebuilt for each entry
        // from h and the key's hashCode.
        int a = 523034297;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int b = h ^ keyHash;
            // (seed + h) & 3 picks the update; case 2 folds the key hash into b a second time.
            switch (seed + h & 3) {
                case 0: a += a ^ a; break;
                case 1: a += Integer.rotateRight(a, a & 31); break;
                case 2: b ^= (keyHash | b) ^ b & 0x77 ^ a - b; break;
                default: a -= a * a; break;
            }
            int t = a - ((a | b) ^ a & 0x47);
            for (int j = 3; j > 0; j--) {
                int rest = j - 1;
                // rest is 2, 1, 0 across the three rounds, and the rotated h is compared with it.
                if (Integer.rotateRight(h, b & 31) != rest) {
                    t += t + b - (t >> (seed & 31));
                } else {
                    h -= seed * b + b * b;
                }
            }
            int u = h - Integer.rotateLeft(t, h & 31);
            // h is replaced here and carried into the next entry, so equal keys at different
            // positions can get different suffixes.
            h = u - ((t + u) * 791 - (t ^ u));
            a = t - ((Integer.highestOneBit(b) ^ t) + (b + t));
            // Unsigned hex without padding, one to eight characters; if two entries produce the
            // same new key, the later value wins at the earlier position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 13) - b ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Builds a 13-slot weighted histogram from the reversed text. */
    public int[] histogram13(String text) {
        int h = seed;
        int a = 523034147;
        int b = Integer.reverseBytes(h) ^ 0x1F2CDE23;

        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[13];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            Integer.lowestOneBit(h);
            Integer.bitCount(a);
            for (int j = 0; j < 4; j++) {
                // The first round leaves h & 0x1d9; later rounds XOR in zero, so h keeps only the
                // bits in 0x1d9.
                h ^= (h | h) ^ h & 0x1d9;
            }
            int t = h + (b - b - ((b | h) ^ b & 0x156));
            // (b + ch) & 3 picks the update, so the character chooses the case.
            switch (b + ch & 3) {
                case 0: b += t * t; break;
                case 1: a = t << (a & 31); break;
                case 2: a ^= seed * t ^ ((t | seed) ^ t & 0xa9); break;
                default: a -= (Integer.reverse(seed) ^ a) + (a >>> (b & 31)); break;
            }
            h = t ^ b * b;
            // Parsed as (a - ((a ^ t) + (t + a))) ^ (seed + b + b * ch).
            int u = a - ((a ^ t) + (t + a)) ^ seed + b + b * ch;
            a = u ^ (u >>> (ch & 31)) + (Integer.reverseBytes(ch) ^ h);
            // Slot 0..12 from the sign-cleared value mod 13; the weight (b & 3) + 1 is 1..4, and b
            // changes only in case 0.
            hist[((Integer.rotateLeft(a, 30) + b ^ h) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return hist;
    }
}
